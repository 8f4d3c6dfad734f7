/*
 * Runs a single native ad load from request to result. The raw body becomes an AdResponse of type
 * NATIVE, a converter turns it into a NativeAdResponse, and the ads creator builds ads from that
 * with no factories. Every outcome goes through finish, which posts to the main thread, calls the
 * load listener if one is set, then tells the loading listener this item is done.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.URLEncoder

/**
 * One native ad load: a GET of the ad host's "/ad" for the ad unit through the environment's
 * request queue, its body parsed into assets and made into ads by [NativeAdsCreator]; the first ad
 * (or the failure) goes to the listener on the main thread, then the manager hears it finished.
 */
internal class NativeAdLoadingItem(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val loadingListener: NativeAdLoadingListener,
    private val sdkEnvironment: SdkEnvironment,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var loadListener: NativeAdLoadListener? = null

    fun setLoadListener(listener: NativeAdLoadListener?) {
        loadListener = listener
    }

    fun loadAd(adRequestConfiguration: AdRequestConfiguration) {
        val adUnitId = adRequestConfiguration.adUnitId
        // Shared failure path: the error's code and description are passed on with the ad unit id
        // attached.
        val fail = { error: ErrorInfo -> finish { it.onAdFailedToLoad(AdFetchRequestError(error.code, error.description, adUnitId)) } }
        // The ad unit id is URL-encoded, so an id such as "a b" is sent as "a+b".
        val url = EnvironmentProvider(sdkEnvironmentModule).adHost(context) + "/ad?ad_unit_id=" + URLEncoder.encode(adUnitId, "UTF-8")
        sdkEnvironment.requestQueue(context).add(object : NetworkRequest<String>("GET", url, ResponseListenerAdapter(object : AdResponseListener<String> {
            override fun onSuccess(response: String) = convert(AdResponse(AdType.NATIVE, adUnitId, response))
            override fun onError(error: ErrorInfo) = fail(error)
        })) {
            // The whole body is decoded here as UTF-8 text; the converter only sees it after
            // onSuccess.
            override fun parseResponse(responseData: VolleyResponseData) = String(responseData.body, Charsets.UTF_8)
        })
    }

    private fun convert(adResponse: AdResponse<String>) {
        NativeResponseConverter(context, sdkEnvironmentModule.eventReporter).convertResponse(adResponse, object : ResponseConverterListener {
            // The ads are built inside the posted block, so their creation runs on the main
            // thread.
            override fun onResponseConverted(nativeAdResponse: NativeAdResponse) = finish { listener ->
                val ads = NativeAdsCreator(sdkEnvironmentModule).createNativeAds(context, NativeAdBlock(adResponse, nativeAdResponse),
                    ImageProvider(), NativeAdFactoriesProvider { NativeAdFactories { null } }, ImpressionTrackingListenerHolder(), NativeAdControllers())
                // Only the first ad is delivered. An empty list fails with the native parsing
                // error, which has code 1.
                val ad = ads.firstOrNull() as NativeAdPrivate?
                if (ad == null) listener.onAdFailedToLoad(IntegrationErrors.nativeResponseParsingError())
                else listener.onAdLoaded(ad).also { listener.onAdPrepared(ad) }
            }
            override fun onResponseConversionFailed(error: AdFetchRequestError) = finish { it.onAdFailedToLoad(error) }
        })
    }

    /**
     * The loading listener hears of the finish even when no load listener is set.
     */
    private fun finish(deliver: (NativeAdLoadListener) -> Unit) {
        mainHandler.post {
            loadListener?.let(deliver)
            loadingListener.onLoadingItemFinished(this)
        }
    }
}
