package com.yandex.mobile.ads.impl

import android.content.Context

/** What a native ad shows: its unit's assets, loaded through the image provider. */
internal class NativeAdVisualBlock(
    context: Context,
    val nativeAdUnit: NativeAdUnit,
    val imageProvider: ImageProvider,
    val nativeAdFactory: NativeAdFactory?,
)
