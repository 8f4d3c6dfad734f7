package com.yandex.mobile.ads.impl

import android.content.Context

/** Converts dp to pixels on the context's display. */
internal class DimensionConverter {
    fun dpToPx(context: Context, dp: Float): Int = ScreenSizeUtils.dpToPx(context, dp)
}
