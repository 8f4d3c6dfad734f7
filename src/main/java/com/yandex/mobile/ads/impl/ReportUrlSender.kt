/*
 * Process-wide sender that sends report URLs through its own request queue, built on the
 * application context.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class ReportUrlSender private constructor(
    context: Context,
) {

    companion object {
        @Volatile
        private var instance: ReportUrlSender? = null

        @JvmStatic
        fun getOrCreate(context: Context): ReportUrlSender {
            val currentInstance = instance
            return currentInstance ?: synchronized(this) {
                // The re-check under the lock makes concurrent first calls create only one sender.
                // Only the first caller's context is used.
                instance ?: ReportUrlSender(context).also { instance = it }
            }
        }
    }

    /**
     * Keeping the application context stops the singleton from holding on to an Activity.
     */
    private val appContext: Context = context.applicationContext
    private val requestQueue: RequestQueue = RequestQueueFactory.create(appContext, 4)

    fun sendReport(url: String, listener: AdResponseListener<VolleyResponseData>? = null) {
        val request = ReportRequest(appContext, url, ResponseCallbackAdapter(listener))
        requestQueue.add(request)
    }

}
