package com.yandex.mobile.ads.impl

/**
 * A VAST <Icon> shown over a linear creative: its program, its size and its static resource's URL.
 */
data class Icon(
    val program: String?,
    val width: Int,
    val height: Int,
    val staticResourceUrl: String?,
)
