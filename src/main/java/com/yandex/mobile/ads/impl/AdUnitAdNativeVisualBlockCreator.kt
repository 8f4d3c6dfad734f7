package com.yandex.mobile.ads.impl

/** Makes the view binder of a native ad unit: its assets' values and clicks. */
internal class AdUnitAdNativeVisualBlockCreator {
    fun create(nativeAdUnit: NativeAdUnit): NativeAdViewBinder = NativeAssetClickBinder(nativeAdUnit.assets)
}
