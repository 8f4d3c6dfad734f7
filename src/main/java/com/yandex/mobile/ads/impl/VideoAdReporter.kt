/*
 * Sends video ad start and complete events to a MetricaReporter. Each event carries the event
 * type's value, a copy of the current report parameters and a report built from the report data,
 * the type and the parameters. The secondary constructor loads the environment before reading its
 * reporter key to create the reporter.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

class VideoAdReporter(
    context: Context,
    adConfiguration: AdConfiguration,
    private val reportParametersProvider: PlaybackParametersProvider,
    private val metricaReporter: MetricaReporter,
) {

    constructor(
        context: Context,
        adConfiguration: AdConfiguration,
        reportParametersProvider: PlaybackParametersProvider,
    ) : this(
        context = context,
        adConfiguration = adConfiguration,
        reportParametersProvider = reportParametersProvider,
        metricaReporter = kotlin.run {
            adConfiguration.getEnvironment().ensureLoaded()
            MetricaReporterFactory.create(
                context,
                DefaultMetricaReporterSettings,
                adConfiguration.getEnvironment().getReporterKey(),
            )
        },
    )

    fun reportVideoAdStart() {
        val eventType = ReportEvent.Type.VIDEO_AD_START
        // Report data is fetched for each event, so the parameters reflect playback at the time of
        // the call.
        val reportData = reportParametersProvider.getReportData()
        val params = reportData.getReportParameters()
        val report = ReportDataBuilder.build(reportData, eventType, "reportType", params, "reportData")
        // toMutableMap builds a new map, so the event does not share the provider's parameter map.
        val event = ReportEvent(
            eventType.value,
            params.toMutableMap(),
            report,
        )
        metricaReporter.report(event)
    }

    fun reportVideoAdComplete() {
        val eventType = ReportEvent.Type.VIDEO_AD_COMPLETE
        val reportData = reportParametersProvider.getReportData()
        val params = reportData.getReportParameters()
        val report = ReportDataBuilder.build(reportData, eventType, "reportType", params, "reportData")
        val event = ReportEvent(
            eventType.value,
            params.toMutableMap(),
            report,
        )
        metricaReporter.report(event)
    }
}
