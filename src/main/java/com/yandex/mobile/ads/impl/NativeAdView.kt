package com.yandex.mobile.ads.impl

/** A native ad's view: its binder binds the asset values and click listeners, and unbinds them. */
internal class NativeAdView(private val nativeAdViewBinder: NativeAdViewBinder) {

    fun bind(nativeAdViewAdapter: NativeAdViewAdapter, clickListenerConfigurator: ClickListenerConfigurator) {
        nativeAdViewBinder.bindView(nativeAdViewAdapter)
        nativeAdViewBinder.bindClickListeners(nativeAdViewAdapter, clickListenerConfigurator)
    }
}
