package com.yandex.mobile.ads.impl

import android.content.Context
import android.net.Uri

/**
 * Rewrites a VAST URL of the SDK's own host: the request configuration's parameters are added.
 */
internal class UrlTransformer(
    private val vastUrlConfigurator: VastUrlConfigurator,
    private val parametersProvider: RequestConfigurationParametersProvider,
    adConfiguration: AdConfiguration,
    context: Context,
) {

    fun transform(uri: Uri): Uri = vastUrlConfigurator.configure(uri, parametersProvider.getRequestParameters())
}
