package com.yandex.mobile.ads.impl

/** Hears a native ad load's result: the ad, the ad ready to show, or why it failed. */
internal interface NativeAdLoadResultListener {
    fun onAdLoaded(nativeAd: NativeAdPrivate)

    fun onAdPrepared(nativeAd: NativeAdPrivate)

    fun onAdFailedToLoad(error: AdFetchRequestError)
}
