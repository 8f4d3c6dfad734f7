package com.yandex.mobile.ads.impl

import android.os.Handler
import android.os.Looper

/** Runs actions later, in order, on the main thread. */
internal class UiActionQueue {
    private val handler = Handler(Looper.getMainLooper())

    fun enqueue(action: () -> Unit) {
        handler.post(action)
    }
}
