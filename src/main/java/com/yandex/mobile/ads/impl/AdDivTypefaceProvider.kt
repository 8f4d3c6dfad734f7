package com.yandex.mobile.ads.impl

import android.content.Context
import com.yandex.div.core.font.DivTypefaceProvider

/** Gives a design's texts the ad's typeface. */
class AdDivTypefaceProvider(val context: Context) : DivTypefaceProvider
