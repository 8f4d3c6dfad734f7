package com.yandex.mobile.ads.impl

/** A width and height in pixels; a larger area is the larger size. Not android.util.Size. */
internal data class Size(val width: Int, val height: Int) : Comparable<Size> {
    override fun compareTo(other: Size) = (width.toLong() * height).compareTo(other.width.toLong() * other.height)
}
