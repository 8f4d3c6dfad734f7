package com.yandex.mobile.ads.impl

/**
 * Reports what opening the ad's activity came to: started (event "ad_activity_started" with its
 * intent), or the error that stopped it.
 */
class ActivityResultReporter(private val reporter: EventReporter) {

    fun reportResult(adActivityData: AdActivityData) =
        reporter.reportEvent(Report("ad_activity_started", mapOf("intent" to adActivityData.intent()?.toUri(0))))

    fun reportError(error: Throwable) = reporter.reportError("Ad activity failed to start", error)
}
