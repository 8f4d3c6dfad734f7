/*
 * Assembles an AdLoader for each request from the factory's shared ad configuration and
 * loading-phases manager, plus the context, loader configuration, parameter provider and listener
 * passed to that call.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class AdLoaderFactory(
    private val adConfiguration: AdConfiguration,
    private val adLoadingPhasesManager: AdLoadingPhasesManager,
) {
    fun createAdLoader(
        context: Context,
        configuration: AdLoaderConfiguration,
        requestConfigurationParametersProvider: RequestConfigurationParametersProvider,
        requestListener: AdResponseListener<AdLoadResult>,
    ): AdLoader {
        // One helper instance goes both to the loader and to its request factory, so both read the
        // same ConfigurationHolder built from this configuration's data. Each call gets a fresh
        // helper.
        val adLoaderHelper = AdLoaderHelper(configuration, ConfigurationHolder(configuration.configurationData()))
        return AdLoader(
            context = context,
            adConfiguration = adConfiguration,
            adLoaderConfiguration = configuration,
            requestConfigurationParametersProvider = requestConfigurationParametersProvider,
            adLoadingPhasesManager = adLoadingPhasesManager,
            adLoaderHelper = adLoaderHelper,
            requestListener = requestListener,
            adLoaderRequestFactory = AdLoaderRequestFactory(
                context,
                adConfiguration,
                adLoaderHelper,
                requestConfigurationParametersProvider,
            ),
        )
    }
}
