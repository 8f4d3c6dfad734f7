/*
 * Builds the ad loader from the SDK configuration for the application context. When interstitial
 * preloading is enabled, it selects the mediation loader backed by the shared preloading cache; in
 * every other case it selects the plain interstitial loader.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

object NetworkStackFactory {

    @JvmStatic
    fun create(
        context: Context,
        sdkEnvironmentModule: SdkEnvironmentModule,
    ): AdLoader {

        // Both loaders get the application context, not the caller's; the !! throws if it is null.
        val applicationContext = context.applicationContext!!

        val configuration = AdsSdk.getInstance().getConfiguration(applicationContext)

        // A null configuration counts as disabled, since only an explicit true passes this check.
        return if (configuration?.isInterstitialPreloadingEnabled == true) {
            MediationAdLoader(
                context = applicationContext,
                sdkEnvironmentModule = sdkEnvironmentModule,
                applicationContextHolder = ApplicationContextHolder(applicationContext),
                mainThreadExecutor = MainThreadExecutor(),
                environmentProvider = EnvironmentProvider(
                    sdkEnvironmentModule = sdkEnvironmentModule,
                ),
                preloadingCacheHolder = PreloadingCacheHolder.InstanceProvider.instance,
                adRequestDataUtils = AdRequestDataUtils,
            )
        } else {
            // Each call builds a new executor and environment provider rather than sharing them
            // across loaders.
            InterstitialAdLoader(
                context = applicationContext,
                sdkEnvironmentModule = sdkEnvironmentModule,
                mainThreadUsageValidator = ApplicationContextHolder(applicationContext),
                mainThreadExecutor = MainThreadExecutor(),
                adItemLoadControllerFactory = AdItemLoadControllerFactory(EnvironmentProvider(
                    sdkEnvironmentModule = sdkEnvironmentModule
                )),
            )
        }
    }

}
