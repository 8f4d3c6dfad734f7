/*
 * Converts dp to pixels in two ways: as an exact float through the display metrics, or as an Int
 * through ScreenSizeUtils, either on an instance or statically.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.util.TypedValue

/** Converts dp to pixels on the context's display. */
internal class DimensionConverter {

    fun convertDpToPixel(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun dpToPx(context: Context, dp: Float): Int = ScreenSizeUtils.dpToPx(context, dp)

    companion object {

        fun dpToPx(context: Context, dp: Float): Int = ScreenSizeUtils.dpToPx(context, dp)
    }
}
