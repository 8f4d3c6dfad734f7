package com.yandex.mobile.ads.impl

/** A media's size in pixels. */
class MediaSize(private val width: Float, private val height: Float) {
    fun width() = width

    fun height() = height
}
