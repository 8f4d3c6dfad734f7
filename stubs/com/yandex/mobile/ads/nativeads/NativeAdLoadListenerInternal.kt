// Stand-in for the ad SDK's public native ad load listener (com.yandex.mobile.ads.nativeads), as the
// app implements it: the ad loaded, the ad ready to show, or why the load failed.
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.common.AdRequestError

interface NativeAdLoadListenerInternal {
    fun onAdLoaded(nativeAd: NativeAdAdapter)

    fun onAdPrepared(nativeAd: NativeAdAdapter)

    fun onAdFailedToLoad(error: AdRequestError)
}
