/*
 * Builds an InterstitialAdLoadController for each load. Each controller gets a new interstitial
 * AdConfiguration carrying the load's request data, plus one request queue that all controllers
 * share.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Makes the controller of each interstitial load; their ad requests share one request queue.
 */
internal class AdItemLoadControllerFactory(private val environmentProvider: EnvironmentProvider) {

    private var requestQueue: RequestQueue? = null

    fun create(
        context: Context,
        loader: InterstitialLoader,
        adRequestData: AdRequestData,
        preloadedAd: PreloadedAd?,
    ): InterstitialAdLoadController {
        // The queue is made on the first call, from that call's context with the argument 1, and
        // kept. Later calls reuse it even when their context differs.
        val queue = requestQueue ?: RequestQueueFactory.create(context, 1).also { requestQueue = it }
        val adConfiguration = AdConfiguration(AdType.INTERSTITIAL, environmentProvider.sdkEnvironmentModule)
            .apply { requestData = adRequestData }
        return InterstitialAdLoadController(loader, adConfiguration, environmentProvider.adHost(context), queue, preloadedAd)
    }
}
