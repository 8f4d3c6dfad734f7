package com.yandex.mobile.ads.impl

import android.content.Context
import com.yandex.div.core.DivConfiguration
import com.yandex.div.core.view2.Div2View
import com.yandex.div2.DivData

/** Makes a design view with the configuration and sets the design on it, ready to be shown. */
class DivKitViewPreloader(private val context: Context, private val divConfiguration: DivConfiguration) {
    fun preload(asset: DivData, adPod: AdDataHolder.AdPod): Div2View? =
        Div2View(context, divConfiguration).apply { setData(asset) }
}
