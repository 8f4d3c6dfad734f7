/*
 * Converts network request callbacks into ad response listener calls. Errors are sorted by whether
 * a network response came back, and when no listener is given, both outcomes are dropped.
 */
package com.yandex.mobile.ads.impl

internal class ResponseCallbackAdapter(
    private val responseListener: AdResponseListener<VolleyResponseData>? = null,
) : NetworkRequest.ResponseCallback<VolleyResponseData> {

    override fun onError(error: NetworkError) {
        val errorInfo = when {
            // No response means code 2, with the error's message or the default text; any response
            // present means code 1, "Ping error".
            error.networkResponse == null -> ErrorInfo(
                code = 2,
                description = error.message ?: "Ad request failed with network error"
            )
            else -> ErrorInfo(
                code = 1,
                description = "Ping error"
            )
        }

        responseListener?.onError(errorInfo)
    }

    override fun onResponse(response: VolleyResponseData) {
        responseListener?.onSuccess(response)
    }
}
