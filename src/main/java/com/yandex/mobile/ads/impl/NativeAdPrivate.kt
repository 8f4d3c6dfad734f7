package com.yandex.mobile.ads.impl

/**
 * A created native ad: its unit's assets, its visual block and its binder configuration. Bound to
 * an ad view, its assets show in the view's asset views and its impression is tracked.
 */
internal class NativeAdPrivate(
    val nativeAdUnit: NativeAdUnit,
    val nativeAdVisualBlock: NativeAdVisualBlock,
    private val binderConfiguration: NativeAdBinderConfiguration,
) {
    fun bindNativeAd(nativeAdViewAdapter: NativeAdViewAdapter, clickListenerConfigurator: ClickListenerConfigurator) {
        NativeAdView(binderConfiguration.nativeAdViewBinder).bind(nativeAdViewAdapter, clickListenerConfigurator)
        binderConfiguration.forceController.notifyImpression()
    }
}
