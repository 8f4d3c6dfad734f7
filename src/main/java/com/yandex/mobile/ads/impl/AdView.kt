package com.yandex.mobile.ads.impl

import android.content.Context
import android.widget.RelativeLayout

/**
 * The view an ad is shown in; its content views are laid out in it.
 */
open class AdView(context: Context) : RelativeLayout(context)
