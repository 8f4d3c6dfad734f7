package com.yandex.mobile.ads.impl

/**
 * Where the SDK sends its analytics events, crashes, ANRs and errors.
 */
interface EventReporter {

    fun reportEvent(report: Report)

    fun reportUnhandledException(throwable: Throwable)

    fun reportAnr(traces: Map<Thread, Array<StackTraceElement>>)

    fun reportError(message: String, error: Throwable)

    fun setDataSendingEnabled(enabled: Boolean)
}
