/*
 * Builds the follow-up VAST request for a wrapper ad. It starts from the wrapper's ad tag URI. If
 * the host checker accepts that URI, it rewrites the URI through the resolver with a transformer
 * made from the URL configurator, request parameters, ad configuration and context. Otherwise it
 * keeps the URI as is. The report parameters and the request listener are wrapped before both go
 * into the request, together with parameters built from the environment's network settings.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.net.Uri

internal class VastRequestFactory(
    private val vastUrlConfigurator: VastUrlConfigurator,
    private val instreamHostChecker: InstreamHostChecker,
) {
    fun createVastRequest(
        context: Context,
        adConfiguration: AdConfiguration,
        requestConfigurationParametersProvider: RequestConfigurationParametersProvider,
        wrapperAd: VideoAd,
        reportParametersProvider: ReportParametersProvider,
        requestListener: RequestListener,
    ): VastRequest {
        // A null tag URI becomes an empty string, so parsing and the request always receive a
        // non-null URL.
        var requestUrl = wrapperAd.vastAdTagUri.orEmpty()
        val uri = Uri.parse(requestUrl)

        // Other hosts are left untouched, so only URIs accepted by the checker get the configured
        // parameters.
        if (instreamHostChecker.isYandexInstreamVideoAdUri(uri)) {
            val urlTransformer = UrlTransformer(
                vastUrlConfigurator = vastUrlConfigurator,
                parametersProvider = requestConfigurationParametersProvider,
                adConfiguration = adConfiguration,
                context = context,
            )

            requestUrl = VastUrlResolver.resolve(uri, urlTransformer).toString()
        }

        // Shadows the parameter: from here on, the request gets the wrapper-specific provider
        // built around the one passed in.
        val reportParametersProvider = VastWrapperReportProvider(reportParametersProvider)
        val responseListenerAdapter = ResponseListenerAdapter(requestListener)

        return VastRequest(
            context = context,
            adConfiguration = adConfiguration,
            requestUrl = requestUrl,
            requestListener = responseListenerAdapter,
            wrapperAd = wrapperAd,
            reportParametersProvider = reportParametersProvider,
            parameters = VastRequestParameters(context, adConfiguration.getEnvironment().networkSettings),
        )
    }
}
