package com.yandex.mobile.ads.impl

internal class AnrReporter(
    private val eventReporter: EventReporter,
) {

    /** Reports an ANR with every thread's stack trace. */
    fun report(traces: Map<Thread, Array<StackTraceElement>>) {
        eventReporter.reportAnr(traces)
    }
}
