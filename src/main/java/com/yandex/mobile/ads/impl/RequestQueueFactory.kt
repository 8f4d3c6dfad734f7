package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Makes a request queue over the SDK's HTTP stack.
 */
internal object RequestQueueFactory {

    @JvmStatic
    fun create(context: Context, threads: Int): RequestQueue = RequestQueue(HttpStackFactory.create(context), threads)
}
