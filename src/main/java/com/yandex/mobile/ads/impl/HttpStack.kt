package com.yandex.mobile.ads.impl

import java.io.IOException

/**
 * Runs one request over HTTP and answers with the server's response. [additionalHeaders] go out
 * with the request.
 */
internal abstract class HttpStack {

    @Throws(IOException::class, HttpStackError::class)
    abstract fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>): HttpResponse
}
