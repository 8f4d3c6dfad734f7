package com.yandex.mobile.ads.impl

import okhttp3.Request

/**
 * What an interceptor works on: the request as it goes on the wire, and the exchange that carries
 * it (null until a connection is had).
 */
class InterceptorChain(
    private val request: Request,
    private val exchange: Exchange?,
) {

    fun request(): Request = request

    fun exchange(): Exchange? = exchange
}
