package com.yandex.mobile.ads.impl

/** Hears that a native ad load has finished. */
internal interface NativeAdLoadingListener {
    fun onLoadingItemFinished(nativeAdLoadingItem: NativeAdLoadingItem)
}
