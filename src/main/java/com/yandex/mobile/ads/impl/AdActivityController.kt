/*
 * Launches the ad activity in a new task for one ad response, unless that response disables
 * activity launches; launch events go to the given listener.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Ad activity controller responsible for launching ad activity for specified ad response.
 */
internal class AdActivityController(
    context: Context,
    private val adResponse: AdResponse<*>,
    adActivityListener: AdActivityListener,
) {

    private val adActivityListener: AdActivityEventListener = adActivityListener
    /**
     * Only the application context is kept, not the one passed in, so no shorter-lived context is
     * held.
     */
    private val context: Context = context.applicationContext

    fun openAdActivity() {
        if (adResponse.isAdActivityLaunchDisabled) {
            return
        }
        AdActivityNewTaskLauncher(
            context = context,
            adRequestConfiguration = adResponse.adRequestConfiguration,
            adActivityEventListener = adActivityListener,
        ).launch()
    }
}
