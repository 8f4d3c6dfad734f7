/*
 * Adapts internal native ad load results to the public listener: ads are wrapped in a
 * NativeAdAdapter and errors are rebuilt as AdRequestError, with each callback running inside a
 * stack trace marker.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.core.utils.CallbackStackTraceMarker
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAdAdapter
import com.yandex.mobile.ads.nativeads.NativeAdLoadListenerInternal

internal class NativeAdLoadListener(
    private val loadListener: NativeAdLoadListenerInternal) : NativeAdLoadResultListener {

    override fun onAdLoaded(nativeAd: NativeAdPrivate) {
        val loadedAd = NativeAdAdapter(nativeAd)
        CallbackStackTraceMarker {
            loadListener.onAdLoaded(loadedAd)
        }
    }

    override fun onAdPrepared(nativeAd: NativeAdPrivate) {
        // A new adapter is created per callback, so the loaded and prepared notifications pass
        // distinct adapter objects for the same ad.
        val preparedAd = NativeAdAdapter(nativeAd)
        CallbackStackTraceMarker {
            loadListener.onAdPrepared(preparedAd)
        }
    }

    override fun onAdFailedToLoad(error: AdFetchRequestError) {
        val requestError = error.let { AdRequestError(it.getCode(), it.getDescription(), it.getAdUnitId()) }
        CallbackStackTraceMarker {
            loadListener.onAdFailedToLoad(requestError)
        }
    }

}
