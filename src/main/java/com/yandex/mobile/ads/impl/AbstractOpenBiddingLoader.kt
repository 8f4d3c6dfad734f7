/*
 * Supplies BaseAdLoader with open-bidding network requests that produce String results. When the
 * ad request data already holds open bidding JSON with a "response" field, that response is put
 * into the response cache under the new request, before the request is returned to the loader. The
 * secondary constructor fills the other collaborators with defaults.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * A loader for open bidding ad units.
 *
 * @see BaseAdLoader
 */
abstract class AbstractOpenBiddingLoader protected constructor(
    context: Context,
    adConfiguration: AdConfiguration,
    adLoadingPhasesManager: AdLoadingPhasesManager,
    coroutineScope: CoroutineScope,
    private val openBiddingReadyResponseProvider: OpenBiddingReadyResponseProvider,
    private val responseStorage: ResponseCache,
) : BaseAdLoader<String>(context, adLoadingPhasesManager, adConfiguration, coroutineScope) {

    /**
     * Fills in a new app coroutine scope, a fresh ready-response provider and the shared
     * ResponseCache instance.
     */
    constructor(
        context: Context,
        adConfiguration: AdConfiguration,
        adLoadingPhasesManager: AdLoadingPhasesManager,
    ) : this(
        context,
        adConfiguration,
        adLoadingPhasesManager,
        AppCoroutineScopes.create(),
        OpenBiddingReadyResponseProvider(),
        ResponseCache.getInstance()
    )

    override fun createRequest(
        url: String,
        query: String
    ): CacheKeyRequest<String> {
        val networkRequest = OpenBiddingNetworkRequest(
            context,
            adConfiguration,
            url,
            query,
            this,
            this,
            HttpStackFactory.create(context),
            OpenBiddingSettings(),
            OpenBiddingParameters()
        )
        // A ready bidding response stored with the request data is attached to the request
        adConfiguration.getAdRequestData()?.openBiddingData?.let { openBiddingData ->
            JsonParser.parseObject(openBiddingData)?.let { json ->
                val openBiddingResponse: String? = if (json.has("response")) {
                    // A missing "response" key leaves the value null, so nothing is cached for
                    // this request.
                    json.optString("response")
                } else {
                    null
                }
                openBiddingResponse?.let { response ->
                    responseStorage.putResponse(networkRequest, response)
                }
            }
        }

        return networkRequest
    }
}
