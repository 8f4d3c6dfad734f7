/*
 * Scores how closely a media size, scaled by the factor that fits the image into the view, fills
 * that view. Lower is closer, and Float.MAX_VALUE means no fit.
 */
@file:JvmName("MediaFitEvaluator")

package com.yandex.mobile.ads.impl

import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.min

/**
 * Вычисляет погрешность вписывания медиа в контейнер; Float.MAX_VALUE, если медиа не помещается
 */
fun MediaSize.calculateFitError(
    view: RectF,
    image: RectF
): Float {
    val viewH = view.height()
    val viewW = view.width()
    val imgH = image.height()
    val imgW = image.width()
    if (viewH == 0f || viewW == 0f || imgH == 0f || imgW == 0f) return Float.MAX_VALUE

    // The scale follows the limiting side and never exceeds 1. For example, a 100x50 view and a
    // 200x200 image give 0.25, so a 200x200 media becomes 50x50, with error 50.
    val scale = min(1f, if (imgW / imgH > viewW / viewH) viewW / imgW else viewH / imgH)

    // вписывается ли медиа ?
    if (viewW < (width() * scale).toInt() || viewH < (height() * scale).toInt()) {
        return Float.MAX_VALUE
    }

    val widthError = abs(viewW - width() * scale)
    val heightError = abs(viewH - height() * scale)
    return widthError + heightError
}
