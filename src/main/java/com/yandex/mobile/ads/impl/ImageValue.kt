package com.yandex.mobile.ads.impl

import android.graphics.Rect

/**
 * An image of a native ad: its size in pixels, the URL it loads from, its size type ("small",
 * "medium" or "large"; null where unknown) and the region a smart-centred render keeps in view
 * (null: shown as is).
 */
data class ImageValue(
    val width: Int,
    val height: Int,
    val url: String,
    val sizeType: String? = null,
    val smartCenterSettings: Rect? = null,
)
