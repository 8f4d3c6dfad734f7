/*
 * Packs the width and height of the context's display metrics, in pixels, into a new Point on each
 * call.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.graphics.Point

/** The display's size in pixels. */
internal object DisplayUtils {
    @JvmStatic
    fun getDisplaySize(context: Context) = context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }
}
