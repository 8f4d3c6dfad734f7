package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The size an ad is requested in: width and height (dp) and how they are meant; on a given screen
 * in dp and in pixels (by default the plain sides).
 */
interface AdRequestConfig {

    val width: Int

    val height: Int

    fun sizeType(): SizeType

    fun widthDp(context: Context): Int = width

    fun heightDp(context: Context): Int = height

    fun widthPx(context: Context): Int = ScreenSizeUtils.dpToPx(context, width.toFloat())

    fun heightPx(context: Context): Int = ScreenSizeUtils.dpToPx(context, height.toFloat())
}
