/*
 * Turns each native ad unit of a block into an ad object. For every unit it picks a factory and
 * builds a visual block, a view binder and a binder configuration, then hands these to the creator
 * registered for the unit's ad type. The secondary constructor supplies default helper instances.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class NativeAdsCreator(
    sdkEnvironmentModule: SdkEnvironmentModule,
    private val nativeGenericAdCreatorProvider: NativeGenericAdCreatorProvider,
    private val adUnitAdNativeVisualBlockCreator: AdUnitAdNativeVisualBlockCreator,
    private val nativeAdBinderConfigurationCreator: NativeAdBinderConfigurationCreator,
) {
    constructor(sdkEnvironmentModule: SdkEnvironmentModule) : this(
        sdkEnvironmentModule,
        NativeGenericAdCreatorProvider(),
        AdUnitAdNativeVisualBlockCreator(),
        NativeAdBinderConfigurationCreator(sdkEnvironmentModule),
    )

    fun createNativeAds(
        context: Context,
        nativeAdBlock: NativeAdBlock,
        imageProvider: ImageProvider,
        nativeAdFactoriesProvider: NativeAdFactoriesProvider,
        forceController: ImpressionTrackingListenerHolder,
        nativeAdControllers: NativeAdControllers,
    ): ArrayList<Any> = ArrayList<Any>().apply {
        // The results keep the order of the block's units.
        val nativeAdUnits = nativeAdBlock.nativeAdResponse().nativeAds()
        val nativeAdFactories = nativeAdFactoriesProvider.nativeAdFactories()
        nativeAdUnits.forEach { nativeAdUnit ->
            val nativeAdFactory = nativeAdFactories.factoryFor(nativeAdUnit)

            val nativeAdVisualBlock = NativeAdVisualBlock(
                context = context,
                nativeAdUnit = nativeAdUnit,
                imageProvider = imageProvider,
                nativeAdFactory = nativeAdFactory,
            )

            val nativeAdViewBinder = adUnitAdNativeVisualBlockCreator.create(nativeAdUnit)

            // Each unit's configuration is marked BLOCK_INNER_CREATIVE and receives the shared
            // force controller and factories provider.
            val nativeAdBinderConfiguration = nativeAdBinderConfigurationCreator.create(
                context = context,
                nativeAdBlock = nativeAdBlock,
                nativeAdViewBinder = nativeAdViewBinder,
                nativeAdFactory = nativeAdFactory,
                nativeAdFactoriesProvider = nativeAdFactoriesProvider,
                forceController = forceController,
                nativeAdUnit = nativeAdUnit,
                adBlockType = AdBlockType.BLOCK_INNER_CREATIVE,
            )

            // Units whose ad type has no creator are skipped after their visual block and
            // configuration have been built, so the list can be shorter than the unit list. For
            // example, three units where one type is unsupported give two ads.
            nativeGenericAdCreatorProvider.creatorFor(nativeAdUnit.adType())?.let {
                add(
                    it.createAd(
                        context = context,
                        nativeAdUnit = nativeAdUnit,
                        nativeAdVisualBlock = nativeAdVisualBlock,
                        imageProvider = imageProvider,
                        nativeAdBinderConfiguration = nativeAdBinderConfiguration,
                        nativeAdControllers = nativeAdControllers,
                    ),
                )
            }
        }
    }
}
