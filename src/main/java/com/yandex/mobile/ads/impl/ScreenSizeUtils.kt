package com.yandex.mobile.ads.impl

import android.content.Context
import kotlin.math.roundToInt

/**
 * The screen's sides in dp and pixels as the display metrics give them now (they follow rotation),
 * and dp converted to pixels.
 */
internal object ScreenSizeUtils {

    @JvmStatic
    fun screenWidthDp(context: Context): Int = pxToDp(context, context.resources.displayMetrics.widthPixels)

    @JvmStatic
    fun screenHeightDp(context: Context): Int = pxToDp(context, screenHeightPx(context))

    @JvmStatic
    fun screenHeightPx(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    private fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density).roundToInt()
}
