package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Handles a click in an HTML ad: reports it (the ad's report data and the URL) and opens its target.
 */
internal class HtmlClickHandler(
    context: Context,
    private val adConfiguration: AdConfiguration,
) {

    fun handleClick(clickUrl: String, adResponse: AdResponse<String>, urlHandler: AdTargetUrlHandler) {
        val reporter = adConfiguration.sdkEnvironmentModule.eventReporter
        val reportData = ReportDataProvider().createReportData(adResponse, adConfiguration)
        reportData.addParam(clickUrl, "url")
        reporter.reportEvent(Report("click", reportData.params))
        urlHandler.handleTargetUrl(reporter, clickUrl)
    }
}
