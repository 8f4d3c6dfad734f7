package com.yandex.mobile.ads.impl

/** Binds a native ad's assets to the views of an ad view, and unbinds them. */
internal interface NativeAdViewBinder {
    fun bindView(nativeAdViewAdapter: NativeAdViewAdapter)

    fun bindClickListeners(nativeAdViewAdapter: NativeAdViewAdapter, clickListenerConfigurator: ClickListenerConfigurator)

    fun unbind()
}
