package com.yandex.mobile.ads.impl

import androidx.annotation.VisibleForTesting

internal class VolleyNetworkResponseParser<T> @VisibleForTesting @JvmOverloads constructor(
    private val responseBodyParser: ResponseBodyParser<T>,
    private val volleyMapper: VolleyMapper = VolleyMapper(),
) : NetworkResponseParser<T> {

    override fun parseNetworkResponse(networkResponse: NetworkResponse): T {
        val statusCode: Int = networkResponse.statusCode
        val body = networkResponse.body.data
        val headers = networkResponse.headers
        // A 2xx status is a success. Status code, body data and headers are passed on as they are.
        val isSuccess = statusCode in 200..299
        val volleyResponse = VolleyResponseData(
            statusCode = statusCode,
            body = body,
            headers = headers,
            isSuccess = isSuccess,
        )
        return responseBodyParser.parse(responseData = volleyResponse)
    }
}
