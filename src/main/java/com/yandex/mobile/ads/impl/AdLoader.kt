package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Loads ads for an ad slot as [AdLoaderFactory] wires it: its requests come from the request factory
 * and its results go to the request listener.
 */
internal class AdLoader(
    private val context: Context,
    private val adConfiguration: AdConfiguration,
    private val adLoaderConfiguration: AdLoaderConfiguration,
    private val requestConfigurationParametersProvider: RequestConfigurationParametersProvider,
    private val adLoadingPhasesManager: AdLoadingPhasesManager,
    private val adLoaderHelper: AdLoaderHelper,
    private val requestListener: AdResponseListener<AdLoadResult>,
    private val adLoaderRequestFactory: AdLoaderRequestFactory,
)
