package com.yandex.mobile.ads.impl

import android.view.ViewGroup

/** Puts the preloaded design view into an ad view; its actions go to the action handler. */
internal class DivKitConfigurator(
    private val preloadHolder: DivKitPreloadHolder,
    val divKitActionHandler: DivKitActionHandler,
    val sdkConfiguration: SdkConfiguration,
) {
    fun configure(view: ViewGroup) {
        val divView = preloadHolder.preloadedDivView
        (divView.parent as? ViewGroup)?.removeView(divView)
        view.addView(divView)
    }
}
