package com.yandex.mobile.ads.impl

import android.os.Handler
import android.os.Looper

/**
 * Runs tasks on the main thread, always posted (never inside execute); cancelPending drops the
 * posted tasks that have not run yet.
 */
internal class MainThreadExecutor {

    private val handler = Handler(Looper.getMainLooper())

    fun execute(runnable: Runnable) {
        handler.post(runnable)
    }

    fun cancelPending() = handler.removeCallbacksAndMessages(null)
}
