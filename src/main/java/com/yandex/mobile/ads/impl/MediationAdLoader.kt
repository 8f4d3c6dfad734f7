package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The loader NetworkStackFactory picks while interstitial preloading is on: it hands loads on to
 * mediated ad networks, with ads waiting in the preload cache.
 */
internal class MediationAdLoader(
    context: Context,
    sdkEnvironmentModule: SdkEnvironmentModule,
    applicationContextHolder: ApplicationContextHolder,
    mainThreadExecutor: MainThreadExecutor,
    environmentProvider: EnvironmentProvider,
    preloadingCacheHolder: PreloadingCacheHolder,
    adRequestDataUtils: AdRequestDataUtils,
) : AdLoader()
