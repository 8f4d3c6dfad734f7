package com.yandex.mobile.ads.impl

/** Hears a bulk native ad load's result: the ads or why it failed. */
internal interface NativeAdsLoadCallback {
    fun onAdsLoaded(nativeAds: List<NativeAdPrivate>)

    fun onAdsFailedToLoad(error: AdFetchRequestError)
}
