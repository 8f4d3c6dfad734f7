package com.yandex.mobile.ads.impl

/**
 * A request the [RequestQueue] runs: its method and URL, how the response data becomes its result
 * (T), and where the result or the error goes.
 */
abstract class Request<T>(val method: String, val url: String) {

    abstract fun parseResponse(responseData: VolleyResponseData): T

    abstract fun deliverResponse(response: T)

    abstract fun deliverError(error: NetworkError)
}
