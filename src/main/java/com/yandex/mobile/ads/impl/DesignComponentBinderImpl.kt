package com.yandex.mobile.ads.impl

import com.monetization.ads.nativeads.ExtendedNativeAdView

/** Binds a design: the preloaded design view into the ad view, then the ad to it. */
class DesignComponentBinderImpl internal constructor(
    internal val divKitConfigurator: DivKitConfigurator,
    private val divKitAdBinder: DesignComponentBinder<ExtendedNativeAdView>,
    internal val videoEventListenerAdapter: VideoEventListenerAdapter,
) : DesignComponentBinder<ExtendedNativeAdView> {

    override fun bindDesignComponent(view: ExtendedNativeAdView) {
        divKitConfigurator.configure(view)
        divKitAdBinder.bindDesignComponent(view)
    }
}
