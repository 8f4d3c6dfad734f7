package com.yandex.mobile.ads.impl

import android.content.Context

/** Creates a native ad from its unit, visual block and binder configuration. */
internal class NativeGenericAdCreator {
    fun createAd(
        context: Context,
        nativeAdUnit: NativeAdUnit,
        nativeAdVisualBlock: NativeAdVisualBlock,
        imageProvider: ImageProvider,
        nativeAdBinderConfiguration: NativeAdBinderConfiguration,
        nativeAdControllers: NativeAdControllers,
    ): Any = NativeAdPrivate(nativeAdUnit, nativeAdVisualBlock, nativeAdBinderConfiguration)
}
