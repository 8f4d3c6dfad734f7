/*
 * Builds the parts for watching for ANRs and starts the shared watchdog only when the SDK
 * configuration enables ANR tracking. The parts are a checker given the IO dispatcher and a
 * main-thread handler, a reporter around the event reporter, and a supervisor coroutine scope on
 * IO. The parts are built on every call, even when tracking is off.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object AnrMonitorStarter {

    @JvmStatic
    fun start(context: Context, reporter: EventReporter) {
        val coroutineDispatcher = Dispatchers.IO
        // SupervisorJob keeps one failed child coroutine from cancelling the rest of the scope.
        val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val anrChecker = AnrChecker(
            coroutineDispatcher = coroutineDispatcher,
            mainHandler = Handler(Looper.getMainLooper())
        )
        val anrReporter = AnrReporter(
            eventReporter = reporter
        )
        val threadUtils = ThreadUtils()

        val configuration = AdsSdk.getInstance().getConfiguration(context)
        // A null configuration or a null flag counts as disabled; a missing interval falls back to
        // 1000 and a missing threshold to 3500.
        if (configuration?.isAnrTrackerEnabled == true) {
            // The watchdog is a shared instance, created on first use
            AnrWatchdog.obtain(
                configuration.anrTrackerInterval ?: 1000L,
                configuration.anrTrackerThreshold ?: 3500L,
                crashStackTraceExclusionRules = configuration.crashStackTraceExclusionRules.orEmpty(),
                coroutineScope = coroutineScope,
                anrChecker = anrChecker,
                anrReporter = anrReporter,
                threadUtils = threadUtils
            ).start()
        }
    }
}
