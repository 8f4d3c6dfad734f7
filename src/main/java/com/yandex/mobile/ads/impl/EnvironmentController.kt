/*
 * Keeps one instance per process, built on the application context. Each call reads the SDK
 * configuration anew, so a missing configuration gives a null host and version.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * The environment the SDK runs in, one per process: the ad host it talks to and the app it runs in.
 */
class EnvironmentController private constructor(private val context: Context) {

    fun environmentParameters(): Map<String, String?> = mapOf(
        "host" to AdsSdk.getInstance().getConfiguration(context)?.adHost,
        "app_id" to context.packageName,
    )

    fun getEnvironmentInfo(): EnvironmentInfo {
        val configuration = AdsSdk.getInstance().getConfiguration(context)
        // The app's debuggable flag, not the SDK's, picks "debug" or "release".
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        return EnvironmentInfo(configuration?.adHost, if (debuggable) "debug" else "release", configuration?.sdkVersion)
    }

    companion object {
        @Volatile
        private var instance: EnvironmentController? = null

        @JvmStatic
        fun getInstance(context: Context): EnvironmentController = instance ?: synchronized(this) {
            // Checking again under the lock makes racing first calls create only one instance.
            // Holding the application context keeps no activity alive.
            instance ?: EnvironmentController(context.applicationContext).also { instance = it }
        }
    }
}
