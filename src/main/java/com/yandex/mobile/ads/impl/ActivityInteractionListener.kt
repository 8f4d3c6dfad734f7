package com.yandex.mobile.ads.impl

/**
 * Hears the user leave the ad activity (paused) and come back (resumed).
 */
interface ActivityInteractionListener {

    fun onActivityPaused()

    fun onActivityResumed()
}
