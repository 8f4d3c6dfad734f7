package com.yandex.mobile.ads.impl

/**
 * A request that failed: with no response at all ([networkResponse] null: no connection, a
 * timeout, a broken exchange), or with a response that is no success.
 */
open class NetworkError(
    message: String?,
    val networkResponse: VolleyResponseData? = null,
) : Exception(message)
