/*
 * Gives the main thread and a snapshot of every live thread's stack.
 */
package com.yandex.mobile.ads.impl

import android.os.Looper

internal class ThreadUtils {

    fun mainThread(): Thread = Looper.getMainLooper().thread

    fun allStackTraces(): Map<Thread, Array<StackTraceElement>> = Thread.getAllStackTraces()
}
