package com.yandex.mobile.ads.impl

import android.content.Context
import android.util.TypedValue

internal class DimensionConverter {

    fun convertDpToPixel(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    companion object {

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int = ScreenSizeUtils.dpToPx(context, dp)
    }
}
