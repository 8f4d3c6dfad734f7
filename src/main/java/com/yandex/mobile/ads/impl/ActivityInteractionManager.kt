/*
 * Wraps an ActivityInteractionController and forwards each activity lifecycle callback to
 * whichever controller is current. The controller can be swapped at runtime for one that also
 * notifies an ActivityInteractionListener. A report parameter manager set earlier is kept and
 * passed on to the replacement, so later lifecycle calls reach a controller set up the same way.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

class ActivityInteractionManager(
    context: Context,
    private val adConfiguration: AdConfiguration,
    private val adResponse: AdResponse<*>,
    private val activityInteractionEventListener: ActivityInteractionEventListener,
    private val applicationContext: Context,
    private var activityInteractionController: ActivityInteractionController,
) {

    /**
     * Builds the first controller from the application context with no interaction listener;
     * replaceController supplies one later.
     */
    constructor(
        context: Context,
        adConfiguration: AdConfiguration,
        adResponse: AdResponse<*>,
        activityInteractionEventListener: ActivityInteractionEventListener,
    ) : this(
        context,
        adConfiguration,
        adResponse,
        activityInteractionEventListener,
        context.applicationContext,
        ActivityInteractionController(
            context.applicationContext,
            adConfiguration,
            adResponse,
            activityInteractionEventListener,
            null,
        ),
    )

    /**
     * Null until setReportParameterManager is called; kept so that a replaced controller can
     * receive it again.
     */
    private var reportParameterManager: ReportParameterManager? = null

    fun onStop() {
        activityInteractionController.onStop()
    }

    fun onResume() {
        activityInteractionController.onResume()
    }

    fun onCreate() {
        activityInteractionController.onCreate()
    }

    fun onStart() {
        activityInteractionController.onStart()
    }

    fun onPause() {
        activityInteractionController.onPause()
    }

    fun onDestroy() {
        activityInteractionController.onDestroy()
    }

    fun setReportParameterManager(reportParameterManager: ReportParameterManager) {
        this.reportParameterManager = reportParameterManager
        activityInteractionController.setReportParameterManager(reportParameterManager)
    }

    /**
     * After this call, every lifecycle call goes to the new controller.
     */
    fun replaceController(activityInteractionListener: ActivityInteractionListener) {
        activityInteractionController = ActivityInteractionController(
            applicationContext,
            adConfiguration,
            adResponse,
            activityInteractionEventListener,
            activityInteractionListener
        )
        // Runs after the swap so the manager reaches the new controller; it is skipped if no
        // manager was ever set.
        reportParameterManager?.let {
            setReportParameterManager(it)
        }
    }
}
