package com.yandex.mobile.ads.impl

/**
 * Hears the ad activity's lifecycle steps as reports.
 */
interface ActivityInteractionEventListener {

    fun onActivityInteraction(report: Report)
}
