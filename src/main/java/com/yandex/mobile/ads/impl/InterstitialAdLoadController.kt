package com.yandex.mobile.ads.impl

import android.os.Handler
import android.os.Looper
import java.net.URLEncoder

/**
 * One interstitial load: a GET of the ad host's "/ad" for the ad unit through the request queue,
 * its response made an [AdResponse] as the configuration's loader makes it (a preloaded ad is
 * handed over without a request). The result goes to the listener on the main thread, then the
 * loader hears the load has finished; after cancelLoading nothing more is delivered.
 */
internal class InterstitialAdLoadController(
    private val loader: InterstitialLoader,
    private val adConfiguration: AdConfiguration,
    private val adHost: String?,
    private val requestQueue: RequestQueue,
    private val preloadedAd: PreloadedAd?,
) : AdLoadController {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var adLoadListener: InterstitialAdLoadCallback? = null

    @Volatile
    private var cancelled = false

    fun setAdLoadListener(listener: InterstitialAdLoadCallback?) {
        adLoadListener = listener
    }

    fun setAdUnitId(adUnitId: String) {
        adConfiguration.adUnitInfo = AdUnitInfo(adUnitId)
    }

    fun cancelLoading() {
        cancelled = true
    }

    fun loadAd(adRequestData: AdRequestData) {
        preloadedAd?.let { return finish { listener -> listener.onAdLoaded(it.adResponse) } }
        val responseLoader = AdResponseLoaderFactory.createResponseLoader(adConfiguration, object : ResponseBodyParser<String> {
            override fun parse(responseData: VolleyResponseData) = String(responseData.body, Charsets.UTF_8)
        })
        val listener = object : AdResponseListener<AdResponse<String>> {
            override fun onSuccess(response: AdResponse<String>) = finish { it.onAdLoaded(response) }
            override fun onError(error: ErrorInfo) =
                finish { it.onAdFailedToLoad(AdFetchRequestError(error.code, error.description, adRequestData.adUnitId)) }
        }
        val url = "$adHost/ad?ad_unit_id=" + URLEncoder.encode(adRequestData.adUnitId, "UTF-8")
        requestQueue.add(object : NetworkRequest<AdResponse<String>>("GET", url, ResponseListenerAdapter(listener)) {
            override fun parseResponse(responseData: VolleyResponseData) = responseLoader.loadResponse(responseData)
        })
    }

    private fun finish(deliver: (InterstitialAdLoadCallback) -> Unit) {
        mainHandler.post {
            if (!cancelled) {
                adLoadListener?.let(deliver)
                loader.onLoadFinished(this)
            }
        }
    }
}
