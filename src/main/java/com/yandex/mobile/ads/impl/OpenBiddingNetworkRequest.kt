package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The ad request of an open-bidding ad unit: GET of the URL with the query, the response body its
 * result. The result goes to the response callback, an error to the error callback.
 */
internal class OpenBiddingNetworkRequest(
    context: Context,
    adConfiguration: AdConfiguration,
    url: String,
    query: String,
    responseCallback: ResponseCallback<String>,
    private val errorCallback: ResponseCallback<String>,
    httpStack: HttpStack,
    openBiddingSettings: OpenBiddingSettings,
    openBiddingParameters: OpenBiddingParameters,
) : CacheKeyRequest<String>("GET", "$url?$query", responseCallback) {

    override fun parseResponse(responseData: VolleyResponseData) = String(responseData.body, Charsets.UTF_8)

    override fun deliverError(error: NetworkError) = errorCallback.onError(error)
}
