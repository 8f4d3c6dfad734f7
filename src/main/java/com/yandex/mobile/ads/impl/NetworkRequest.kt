package com.yandex.mobile.ads.impl

/**
 * A request that hands its result or its error to a [ResponseCallback].
 */
abstract class NetworkRequest<T>(
    method: String,
    url: String,
    private val callback: ResponseCallback<T>,
) : Request<T>(method, url) {

    override fun deliverResponse(response: T) = callback.onResponse(response)

    override fun deliverError(error: NetworkError) = callback.onError(error)

    interface ResponseCallback<T> {

        fun onError(error: NetworkError)

        fun onResponse(response: T)
    }
}
