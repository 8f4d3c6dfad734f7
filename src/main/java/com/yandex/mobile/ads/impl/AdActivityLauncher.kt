/*
 * Starts the ad activity that AdActivityData describes, from a host activity, and reports the
 * result. Any exception along the way is passed to reportError instead.
 */
package com.yandex.mobile.ads.impl

import android.app.Activity

class AdActivityLauncher(
    reporter: EventReporter,
    private val activityResultReporter: ActivityResultReporter
) {

    constructor(
        reporter: EventReporter
    ) : this(
        reporter = reporter,
        activityResultReporter = ActivityResultReporter(reporter),
    )

    fun launchAdActivity(activity: Activity, adActivityData: AdActivityData) {
        val intent = adActivityData.intent()
        if (intent != null) {
            runCatching {
                activity.startActivityForResult(intent, 0)
                activityResultReporter.reportResult(adActivityData)
                // The host closes only after the start and the report both succeed. A throw skips
                // this line.
                activity.finish()
            }.onFailure(activityResultReporter::reportError)
        }
    }
}
