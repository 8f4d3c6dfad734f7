package com.yandex.mobile.ads.impl

import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/** The colour faded by [alpha] percent: 0 keeps it opaque, 100 makes it transparent. */
internal fun Int.withAlpha(alpha: Float): Int = ColorUtils.setAlphaComponent(this, ((100 - alpha) * 255 / 100).roundToInt())
