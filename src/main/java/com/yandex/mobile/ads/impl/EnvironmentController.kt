package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The environment the SDK runs in, one per process: the ad host it talks to and the app it runs in.
 */
class EnvironmentController private constructor(private val context: Context) {

    fun environmentParameters(): Map<String, String?> = mapOf(
        "host" to AdsSdk.getInstance().getConfiguration(context)?.adHost,
        "app_id" to context.packageName,
    )

    companion object {
        @Volatile
        private var instance: EnvironmentController? = null

        @JvmStatic
        fun getInstance(context: Context): EnvironmentController = instance ?: synchronized(this) {
            instance ?: EnvironmentController(context.applicationContext).also { instance = it }
        }
    }
}
