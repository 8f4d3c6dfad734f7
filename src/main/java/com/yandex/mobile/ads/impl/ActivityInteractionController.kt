package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Follows an ad activity's lifecycle: each step goes to the event listener as the report
 * "ad_activity_<step>" with the ad's parameters (ad unit and type, the server's, the manager's);
 * pause and resume also go to the interaction listener.
 */
class ActivityInteractionController(
    context: Context,
    private val adConfiguration: AdConfiguration,
    private val adResponse: AdResponse<*>,
    private val eventListener: ActivityInteractionEventListener,
    private val interactionListener: ActivityInteractionListener?,
) {

    private var reportParameterManager: ReportParameterManager? = null

    fun onCreate() = report("created")

    fun onStart() = report("started")

    fun onResume() = report("resumed").also { interactionListener?.onActivityResumed() }

    fun onPause() = report("paused").also { interactionListener?.onActivityPaused() }

    fun onStop() = report("stopped")

    fun onDestroy() = report("destroyed")

    fun setReportParameterManager(reportParameterManager: ReportParameterManager) {
        this.reportParameterManager = reportParameterManager
    }

    private fun report(step: String) = eventListener.onActivityInteraction(Report("ad_activity_$step",
        AdTypeParametersProvider(adConfiguration).parameters() + adResponse.reportParameters().orEmpty() +
            reportParameterManager?.reportParameters().orEmpty()))
}
