package com.yandex.mobile.ads.impl

import android.content.Context
import android.content.ContextWrapper

/** The context designs are rendered in. */
class DivContext(context: Context) : ContextWrapper(context)
