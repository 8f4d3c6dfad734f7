package com.yandex.mobile.ads.impl

import android.content.Context

/** The design of a native ad of the configuration's ad type, from the designs it was given. */
internal class DesignProvider(
    private val adConfiguration: AdConfiguration,
    private val designs: Map<AdType, NativeAdDesign> = emptyMap(),
) {
    fun getDesign(context: Context, nativeAd: NativeAdPrivate): NativeAdDesign? = designs[adConfiguration.adType]
}
