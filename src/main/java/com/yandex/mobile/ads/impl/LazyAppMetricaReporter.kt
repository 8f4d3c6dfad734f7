/*
 * Forwards events, errors, ANR traces and the data-sending switch to an AppMetrica IReporter that
 * is obtained only on first use. Each call catches any Throwable, including a failure to obtain
 * the reporter, and logs it rather than passing it to the caller.
 */
package com.yandex.mobile.ads.impl

import io.appmetrica.analytics.IReporter

internal class LazyAppMetricaReporter(
    private val lazyReporter: Lazy<IReporter>
) : EventReporter {

    override fun reportEvent(report: Report) {
        try {
            // The Report supplies both the event name and its parameter map. A failure in either
            // call is caught below, the same as a reporter failure.
            lazyReporter.value.reportEvent(report.eventName(), report.eventParams())
        } catch (e: Throwable) {
            AdLogger.logError()
        }
    }

    override fun reportUnhandledException(throwable: Throwable) {
        try {
            lazyReporter.value.reportUnhandledException(throwable)
        } catch (e: Throwable) {
            AdLogger.logError()
        }
    }

    override fun reportAnr(traces: Map<Thread, Array<StackTraceElement>>) {
        try {
            lazyReporter.value.reportAnr(traces)
        } catch (e: Throwable) {
            AdLogger.logError()
        }
    }

    override fun reportError(message: String, error: Throwable) {
        try {
            lazyReporter.value.reportError(message, error)
        } catch (e: Throwable) {
            AdLogger.logError()
        }
    }

    override fun setDataSendingEnabled(enabled: Boolean) {
        try {
            lazyReporter.value.setDataSendingEnabled(enabled)
        } catch (e: Throwable) {
            AdLogger.logError()
        }
    }
}
