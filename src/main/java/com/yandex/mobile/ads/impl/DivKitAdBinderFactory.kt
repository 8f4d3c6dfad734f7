package com.yandex.mobile.ads.impl

import com.monetization.ads.nativeads.ExtendedNativeAdView
import com.yandex.div.core.DivConfiguration

/** Makes the binder that ties a native ad to the view its design is bound into. */
internal class DivKitAdBinderFactory {
    fun createBinder(
        nativePrivate: AdPodData,
        adClickHandler: AdClickHandler,
        nativeAdEventListener: NativeAdEventListener,
        divConfiguration: DivConfiguration,
        sdkConfiguration: SdkConfiguration,
    ) = DesignComponentBinder<ExtendedNativeAdView> { view -> view.tag = nativePrivate }
}
