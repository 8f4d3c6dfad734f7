package com.yandex.mobile.ads.impl

/**
 * Makes a request's result (T) of its network response.
 */
internal interface NetworkResponseParser<T> {

    fun parseNetworkResponse(networkResponse: NetworkResponse): T
}
