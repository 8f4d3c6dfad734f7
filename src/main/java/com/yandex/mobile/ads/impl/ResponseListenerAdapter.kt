/*
 * Bridges network request callbacks to an optional ad response listener, converting network errors
 * to ErrorInfo first; with a null listener both callbacks do nothing.
 */
package com.yandex.mobile.ads.impl

import kotlin.text.Charsets

internal class ResponseListenerAdapter<T : Any>(
    private val listener: AdResponseListener<T>?,
) : NetworkRequest.ResponseCallback<T> {

    override fun onError(error: NetworkError) {
        listener?.onError(ErrorMapper.mapError(error))
    }

    override fun onResponse(response: T) {
        listener?.onSuccess(response)
    }

    private object ErrorMapper {

        fun mapError(error: NetworkError): ErrorInfo {
            return mapErrorInternal(error)
        }

        private fun mapErrorInternal(error: NetworkError): ErrorInfo {
            // Timeout and no-internet errors are classified by type alone, before any response is
            // looked at.
            if (error is NetworkTimeoutError) {
                return ErrorInfo.createTimeoutError(error)
            } else if (error is NoInternetError) {
                return ErrorInfo.createNoInternetError()
            }

            val networkResponse = error.networkResponse ?: return ErrorInfo.createUnknownError(error.message)

            if (networkResponse.statusCode >= 500) { // server error
                return ErrorInfo.createServerError()
            }

            // Any non-null response with a status below 500 reaches here; status 404 gives a
            // message of the form Network Error. Code: 404. followed by a newline and the body
            // decoded as UTF-8.
            var message = "Network Error. " +
                    " Code: " + networkResponse.statusCode + "."
            message += " Data: \n${
                String(networkResponse.body, Charsets.UTF_8)
            }"

            AdLogger.logError()

            return ErrorInfo.createNetworkError(message)
        }

    }

}
