package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.ViewTreeObserver

/**
 * Binds a design's asset views: each provider's view is added to the container, whose pre-draw
 * listener is registered while bound.
 */
internal class DesignNativeAdViewBinder(
    private val context: Context,
    private val container: AdContainer,
    private val assetViewProviders: List<NativeAssetViewProvider>,
    private val preDrawListener: ViewTreeObserver.OnPreDrawListener,
) : NativeAdViewBinder {

    override fun bindView(nativeAdViewAdapter: NativeAdViewAdapter) {
        assetViewProviders.forEach { container.addView(it.createView(context)) }
        container.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun bindClickListeners(nativeAdViewAdapter: NativeAdViewAdapter, clickListenerConfigurator: ClickListenerConfigurator) = Unit

    override fun unbind() {
        container.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        container.removeAllViews()
    }
}
