package com.yandex.mobile.ads.impl

/**
 * An image of a native ad: its size in pixels, its URL and its size type ("small", "medium" or
 * "large"; null when unknown).
 */
data class ImageValue(
    val width: Int,
    val height: Int,
    val url: String,
    val sizeType: String? = null,
)
