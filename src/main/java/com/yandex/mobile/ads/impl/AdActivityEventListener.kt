package com.yandex.mobile.ads.impl

/**
 * Hears whether the ad activity opened.
 */
internal interface AdActivityEventListener {

    fun onAdActivityLaunched()

    fun onAdActivityLaunchFailed(error: Throwable)
}
