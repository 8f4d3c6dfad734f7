/*
 * Builds the binder configuration for each native ad. Of everything passed to create, only the
 * view binder, the impression tracking holder and the ad block type end up in the configuration.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

/** Makes the binder configuration of each native ad unit. */
internal class NativeAdBinderConfigurationCreator(private val sdkEnvironmentModule: SdkEnvironmentModule) {

    fun create(
        context: Context,
        nativeAdBlock: NativeAdBlock,
        nativeAdViewBinder: NativeAdViewBinder,
        nativeAdFactory: NativeAdFactory?,
        nativeAdFactoriesProvider: NativeAdFactoriesProvider,
        forceController: ImpressionTrackingListenerHolder,
        nativeAdUnit: NativeAdUnit,
        adBlockType: AdBlockType,
    ) = NativeAdBinderConfiguration(nativeAdViewBinder, forceController, adBlockType)
}
