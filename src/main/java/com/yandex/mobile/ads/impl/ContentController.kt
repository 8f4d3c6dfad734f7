package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Controls a banner's content in its ad view: the web view's settings (the ad host as base URL),
 * the receiver of its click results, the impression report (the ad's report data and the page's
 * tracking parameters, to the SDK's reporter and the banner's listener). Closing drops later results.
 */
internal class ContentController(
    context: Context,
    private val adResponse: AdResponse<String>,
    private val adConfiguration: AdConfiguration,
    adView: AdView,
    private val bannerShowEventListener: BannerShowEventListener,
    viewabilityTracker: ViewabilityTracker,
) {

    val webViewSettings = WebViewSettings(AdsSdk.getInstance().getConfiguration(context)?.adHost)

    val resultReceiver = AdResultReceiver(Handler(Looper.getMainLooper()), bannerShowEventListener)

    fun reportShown(trackingParameters: Map<String, String>?) {
        val reportData = ReportDataProvider().createReportData(adResponse, adConfiguration)
        reportData.addReportParameters(trackingParameters)
        adConfiguration.sdkEnvironmentModule.eventReporter.reportEvent(Report("impression", reportData.params))
        bannerShowEventListener.onImpression()
    }

    fun close() {
        resultReceiver.listener = null
    }
}
