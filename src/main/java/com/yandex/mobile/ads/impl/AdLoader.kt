package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Loads ads: the loader of an ad slot as [AdLoaderFactory] wires it (its requests come from the
 * request factory and its results go to the request listener), and the interstitial and mediation
 * loaders NetworkStackFactory picks.
 */
open class AdLoader internal constructor() {

    internal constructor(
        context: Context,
        adConfiguration: AdConfiguration,
        adLoaderConfiguration: AdLoaderConfiguration,
        requestConfigurationParametersProvider: RequestConfigurationParametersProvider,
        adLoadingPhasesManager: AdLoadingPhasesManager,
        adLoaderHelper: AdLoaderHelper,
        requestListener: AdResponseListener<AdLoadResult>,
        adLoaderRequestFactory: AdLoaderRequestFactory,
    ) : this()
}
