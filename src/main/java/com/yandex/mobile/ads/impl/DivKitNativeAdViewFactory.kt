/*
 * Builds the DivKit layout design for one native ad by wiring a binder, an action handler, a
 * configurator and a video-event adapter around the preload holder's configuration and click
 * handler. The returned design holds the layout resource, a DesignComponentBinderImpl made of the
 * configurator, ad binder and video adapter, and a DesignConstraint built from the ad response.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import com.monetization.ads.nativeads.ExtendedNativeAdView
import com.yandex.mobile.ads.R

internal class DivKitNativeAdViewFactory(
    private val preloadHolder: DivKitPreloadHolder,
    private val adConfiguration: AdConfiguration,
    private val divKitAdBinderFactory: DivKitAdBinderFactory,
    private val layoutDesignFactory: LayoutDesignFactory<ExtendedNativeAdView>,
) {
    fun createDesignComponent(
        context: Context,
        adResponse: AdResponse<*>,
        nativeAdPrivate: AdPodData,
        nativeAdEventListener: NativeAdEventListener,
        videoEventController: VideoEventController,
    ) : LayoutDesign<ExtendedNativeAdView> {
        val divConfiguration = preloadHolder.divConfiguration()
        val clickHandler = preloadHolder.clickHandler
        // The same adClickHandler, which forwards to the preload holder's handleClick, goes to
        // both the ad binder and the action handler, so clicks from either route end in one
        // handler.
        val adClickHandler = AdClickHandler(clickHandler::handleClick)
        // Each design gets its own click holder, which only this design's action handler receives.
        val adClickHolder = AdClickHolder()
        val sdkConfiguration = adConfiguration.configurationProvider().sdkConfiguration()
        val divKitAdBinder = divKitAdBinderFactory.createBinder(
            nativePrivate = nativeAdPrivate,
            adClickHandler = adClickHandler,
            nativeAdEventListener = nativeAdEventListener,
            divConfiguration = divConfiguration,
            sdkConfiguration = sdkConfiguration,
        )
        val divKitActionHandler = DivKitActionHandler(
            context = context,
            adConfiguration = adConfiguration,
            adResponse = adResponse,
            adClickHandler = adClickHandler,
            adClickHolder = adClickHolder,
            clickHandler = clickHandler,
        )
        val divKitConfigurator = DivKitConfigurator(preloadHolder, divKitActionHandler, sdkConfiguration)
        val videoEventListenerAdapter = VideoEventListenerAdapter(nativeAdPrivate.videoData(), videoEventController)
        val binderImpl = DesignComponentBinderImpl(divKitConfigurator, divKitAdBinder, videoEventListenerAdapter)
        val designConstraint = DesignConstraint(adResponse)
        return LayoutDesign(
            R.layout.monetization_ads_internal_divkit,
            binderImpl,
            designConstraint,
        )
    }
}
