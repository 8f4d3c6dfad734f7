/*
 * Adapts internal bulk native ad callbacks to the public bulk load listener. Loaded ads are
 * wrapped in the public wrapper type, and fetch errors are copied into a public request error.
 * Each listener call runs inside CallbackStackTraceMarker.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.core.utils.CallbackStackTraceMarker
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAdWrapper
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener

internal class NativeBulkAdLoadAdapter(
    private val loadListener: NativeBulkAdLoadListener,
) : NativeAdsLoadCallback {

    override fun onAdsLoaded(nativeAds: List<NativeAdPrivate>) {
        // Wrapping happens before the callback, so the listener only ever sees wrapper objects, in
        // the original order.
        val result = nativeAds
            .map(::NativeAdWrapper)

        CallbackStackTraceMarker {
            loadListener.onAdsLoaded(result)
        }
    }

    override fun onAdsFailedToLoad(error: AdFetchRequestError) {
        // Code, description and ad unit ID are copied over unchanged.
        val requestError = AdRequestError(
            error.code,
            error.description,
            error.adUnitId
        )

        CallbackStackTraceMarker {
            loadListener.onAdsFailedToLoad(requestError)
        }
    }
}
