package com.yandex.mobile.ads.impl

import android.content.Context

/** A native ad's design: the asset view it gives the ad (null: none). */
internal fun interface NativeAdDesign {
    fun createNativeAsset(
        context: Context,
        adResponse: AdResponse<*>,
        nativeAd: NativeAdPrivate,
        nativeAdEventListener: NativeAdEventListener,
        videoEventController: VideoEventController,
    ): NativeAssetViewProvider?
}
