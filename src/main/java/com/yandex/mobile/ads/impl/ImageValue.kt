package com.yandex.mobile.ads.impl

/**
 * An image of a native ad: its size in pixels and the URL it loads from.
 */
data class ImageValue(
    val width: Int,
    val height: Int,
    val url: String,
)
