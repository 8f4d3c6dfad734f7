package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The SDK's process-wide state: the configuration it runs with and the consent the app states.
 * One instance per process, [getInstance].
 */
class AdsSdk private constructor() {

    @Volatile
    private var configuration: SdkConfiguration? = null

    /** Whether the app lets the SDK use the advertising id for tracking. */
    @Volatile
    var advertisingTrackingEnabled: Boolean = true

    /** The user's consent as the app states it; null while it has not. */
    @Volatile
    var userConsent: Boolean? = null

    /** Whether the app says the user is in the EU; null while it has not. */
    @Volatile
    var calledFromEuContext: Boolean? = null

    /** The configuration the SDK runs with; null until one is set. */
    fun getConfiguration(context: Context): SdkConfiguration? = configuration

    /** The configuration the SDK runs with, the defaults until one is set. */
    fun sdkConfiguration(): SdkConfiguration = configuration ?: SdkConfiguration()

    fun setConfiguration(configuration: SdkConfiguration) {
        this.configuration = configuration
    }

    companion object {

        private val instance = AdsSdk()

        @JvmStatic
        fun getInstance(): AdsSdk = instance
    }
}
