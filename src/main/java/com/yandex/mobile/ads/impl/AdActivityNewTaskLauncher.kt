package com.yandex.mobile.ads.impl

import android.content.Context
import android.content.Intent

/**
 * Opens the ad activity of the app's package (action [ACTION], the ad unit in [EXTRA_AD_UNIT_ID])
 * from an application context, so in a new task; the listener hears whether it opened.
 */
internal class AdActivityNewTaskLauncher(
    private val context: Context,
    private val adRequestConfiguration: AdRequestConfiguration,
    private val adActivityEventListener: AdActivityEventListener,
) {

    fun launch() {
        val intent = Intent(ACTION).setPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(EXTRA_AD_UNIT_ID, adRequestConfiguration.adUnitId)
        runCatching { context.startActivity(intent) }
            .onSuccess { adActivityEventListener.onAdActivityLaunched() }
            .onFailure(adActivityEventListener::onAdActivityLaunchFailed)
    }

    companion object {
        const val ACTION = "com.yandex.mobile.ads.impl.AD_ACTIVITY"
        const val EXTRA_AD_UNIT_ID = "ad_unit_id"
    }
}
