package com.yandex.mobile.ads.impl

/**
 * What the HTTP methods allow.
 */
internal object HttpMethod {

    /** GET and HEAD carry no request body; the other methods may. */
    @JvmStatic
    fun permitsRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"
}
