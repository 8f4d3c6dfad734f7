/*
 * Holds a width and height in dp with a size type. A width of -1 or a height of -2 means the
 * screen's full extent, and that extent is read from the screen only when a dp or px value is
 * requested.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import java.util.Locale

/**
 * Describes [AdRequestConfig] with fixed parameters.
 */
internal class FixedAdSize(
    width: Int,
    height: Int,
    private val sizeType: SizeType,
) : AdRequestConfig {
    override val width: Int
    override val height: Int
    private val sizeString: String

    init {
        // -1 stands for the full screen width, -2 for the full screen height
        this.width = if (width < 0 && -1 != width) 0 else width
        this.height = if (height < 0 && -2 != height) 0 else height
        this.sizeString = String.format(Locale.US, "%dx%d", width, height)
    }

    override fun sizeType(): SizeType = sizeType

    override fun heightDp(context: Context): Int = when (height) {
        -2 -> ScreenSizeUtils.screenHeightDp(context)
        else -> height
    }

    override fun heightPx(context: Context): Int = when (height) {
        -2 -> ScreenSizeUtils.screenHeightPx(context)
        else -> ScreenSizeUtils.dpToPx(context, height.toFloat())
    }

    override fun widthDp(context: Context): Int = when (width) {
        -1 -> ScreenSizeUtils.screenWidthDp(context)
        else -> width
    }

    /**
     * The full-width case reads raw display pixels, and any other width is converted from dp.
     */
    override fun widthPx(context: Context): Int = when (width) {
        -1 -> context.resources.displayMetrics.widthPixels
        else -> ScreenSizeUtils.dpToPx(context, width.toFloat())
    }

    override fun hashCode(): Int {
        val result = (width * 31 + height) * 31
        return sizeType.hashCode() + result
    }

    /**
     * Compares the normalised width and height, so FixedAdSize(-7, 50, FIXED) equals
     * FixedAdSize(0, 50, FIXED). hashCode uses the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val other = other as FixedAdSize
        return width == other.width &&
            height == other.height &&
            sizeType == other.sizeType
    }

    override fun toString() = sizeString
}
