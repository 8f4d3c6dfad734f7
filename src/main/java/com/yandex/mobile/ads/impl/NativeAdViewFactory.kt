/*
 * Builds a native ad view whose binder is given asset view providers made from the design chosen
 * for the ad. The design provider picks a design for the context and ad. Its native asset becomes
 * the only provider, and the binder also gets the container and pre-draw listener.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.ViewTreeObserver

internal class NativeAdViewFactory(
    adConfiguration: AdConfiguration,
    private val designProvider: DesignProvider,
) {
    /**
     * Uses a design provider built from the same ad configuration.
     */
    constructor(adConfiguration: AdConfiguration) : this(adConfiguration, DesignProvider(adConfiguration))

    fun createAdView(
        context: Context,
        adResponse: AdResponse<*>,
        nativeAdPrivate: NativeAdPrivate,
        container: AdContainer,
        nativeAdEventListener: NativeAdEventListener,
        preDrawListener: ViewTreeObserver.OnPreDrawListener,
        videoEventController: VideoEventController,
    ): NativeAdView {
        // When no design is returned, the list is empty, and the binder still gets built with no
        // asset view providers.
        val assetViewProviders = listOfNotNull(
            designProvider.getDesign(context, nativeAdPrivate)?.createNativeAsset(
                context = context,
                adResponse = adResponse,
                nativeAd = nativeAdPrivate,
                nativeAdEventListener = nativeAdEventListener,
                videoEventController = videoEventController,
            )
        )

        return NativeAdView(
            DesignNativeAdViewBinder(
                context = context,
                container = container,
                assetViewProviders = assetViewProviders,
                preDrawListener = preDrawListener,
            )
        )
    }
}
