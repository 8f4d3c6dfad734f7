package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.View

/** Makes the view of a design's asset. */
internal fun interface NativeAssetViewProvider {
    fun createView(context: Context): View
}
