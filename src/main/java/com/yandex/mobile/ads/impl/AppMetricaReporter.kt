/*
 * Sends SDK events to AppMetrica under the "ads_sdk" tag.
 */
package com.yandex.mobile.ads.impl

import io.appmetrica.analytics.AppMetricaLibraryAdapter

object AppMetricaReporter {
    private const val SDK_EVENT_TAG = "ads_sdk"

    @JvmStatic
    fun reportEvent(report: AppMetricaEvent) {
        // Any Throwable from the adapter is logged and swallowed, so a reporting failure does not
        // reach the caller.
        return try {
            AppMetricaLibraryAdapter.reportEvent(
                SDK_EVENT_TAG,
                report.getEventName(),
                report.getParameters()
            )
        } catch (throwable: Throwable) {
            AdLogger.logError()
        }
    }
}
