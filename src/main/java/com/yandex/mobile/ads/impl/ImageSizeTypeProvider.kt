package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The size type of an image by its longer side in dp: "small" under 100 dp (icons, logos),
 * "medium" under half the screen's width, "large" from there.
 */
class ImageSizeTypeProvider(private val context: Context) {

    fun getSizeType(width: Int, height: Int): String {
        val sideDp = maxOf(width, height) / context.resources.displayMetrics.density
        return when {
            sideDp < SMALL_SIDE_DP -> "small"
            sideDp < ScreenSizeUtils.screenWidthDp(context) / 2f -> "medium"
            else -> "large"
        }
    }

    private companion object {
        const val SMALL_SIDE_DP = 100
    }
}
