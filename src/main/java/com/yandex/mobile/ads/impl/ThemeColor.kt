/*
 * Resolves a theme color attribute, giving 0 when it is unresolved and black when reading throws.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.graphics.Color

internal fun Context.getThemeColor(attr: Int): Int {
    val array = theme.obtainStyledAttributes(intArrayOf(attr))
    val color = try {
        array.getColor(0, 0)
    } catch (e: Exception) {
        Color.BLACK
    }
    array.recycle()
    return color
}
