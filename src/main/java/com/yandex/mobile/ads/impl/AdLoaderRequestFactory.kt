package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Makes the requests of an [AdLoader].
 */
internal class AdLoaderRequestFactory(
    private val context: Context,
    private val adConfiguration: AdConfiguration,
    private val adLoaderHelper: AdLoaderHelper,
    private val requestConfigurationParametersProvider: RequestConfigurationParametersProvider,
)
