package com.yandex.mobile.ads.impl

/**
 * Sends events to the analytics library.
 */
fun interface MetricaReporter {

    fun report(event: ReportEvent)
}
