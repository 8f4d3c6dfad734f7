package com.yandex.mobile.ads.impl

import android.content.Context
import android.widget.FrameLayout

/** The layout an ad's views are shown in. */
internal class AdContainer(context: Context) : FrameLayout(context)
