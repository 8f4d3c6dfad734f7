package com.yandex.mobile.ads.impl

import android.view.View

/** Configures the clicks of the views of an ad view's assets that have a link. */
internal class ClickListenerProvider(
    private val nativeAdViewAdapter: NativeAdViewAdapter,
    private val clickListenerConfigurator: ClickListenerConfigurator,
) {
    fun configure(view: View, asset: Asset<*>) {
        if (asset.link != null) clickListenerConfigurator.configure(view, asset)
    }
}
