package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The SDK's one environment: the request queue its native ad loads share.
 */
internal class SdkEnvironment private constructor() {

    private var requestQueue: RequestQueue? = null

    @Synchronized
    fun requestQueue(context: Context): RequestQueue =
        requestQueue ?: RequestQueueFactory.create(context, 1).also { requestQueue = it }

    companion object {
        private val instance = SdkEnvironment()

        fun getInstance() = instance
    }
}
