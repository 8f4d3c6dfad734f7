package com.yandex.mobile.ads.impl

/**
 * How an ad's size is meant: fixed, flexible, inline in its container, or the full screen.
 */
enum class SizeType(private val value: String) {
    FIXED("fixed"),
    FLEXIBLE("flexible"),
    INLINE("inline"),
    FULLSCREEN("fullscreen");

    fun value(): String = value
}
