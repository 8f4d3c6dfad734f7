package com.yandex.mobile.ads.impl

/** How a native ad is bound: its view binder and the holder its impression goes through. */
internal class NativeAdBinderConfiguration(
    val nativeAdViewBinder: NativeAdViewBinder,
    val forceController: ImpressionTrackingListenerHolder,
    val adBlockType: AdBlockType,
)
