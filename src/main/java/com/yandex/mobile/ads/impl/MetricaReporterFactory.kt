package com.yandex.mobile.ads.impl

import android.content.Context
import io.appmetrica.analytics.AppMetricaLibraryAdapter

/**
 * Makes the reporters that send to the analytics library.
 */
internal object MetricaReporterFactory {

    /** Events go out under [reporterKey], the key of the reporter they are for, or the settings' sender. */
    fun create(context: Context, settings: DefaultMetricaReporterSettings, reporterKey: String?) =
        MetricaReporter { event ->
            AppMetricaLibraryAdapter.reportEvent(reporterKey ?: settings.sender, event.name,
                event.params + ("report" to event.report))
        }
}
