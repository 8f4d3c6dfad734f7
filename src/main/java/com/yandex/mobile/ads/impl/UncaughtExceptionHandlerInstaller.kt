/*
 * Replaces the process-wide default uncaught exception handler with a reporting handler that is
 * given the reporter, the settings and the previous default handler.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

object UncaughtExceptionHandlerInstaller {

    const val INITIAL_VALUE = 0

    private val LOCK = Any()

    /**
     * Volatile so the unlocked first check sees a write made under the lock by another thread; the
     * second check inside the lock stops two threads installing twice.
     */
    @Volatile
    private var initialized: Boolean = false

    // Installs the reporting handler at most once, and only when the SDK settings enable it.
    @JvmStatic
    fun install(context: Context, reporter: EventReporter) {
        val threadUtils = ThreadUtils()
        if (!initialized) {
            synchronized(LOCK) {
                if (!initialized) {
                    val settings = AdsSdk.getInstance().getConfiguration(context)
                    if (settings != null && settings.isCrashTrackerEnabled) {
                        val defaultUncaughtExceptionHandler =
                            Thread.getDefaultUncaughtExceptionHandler()
                        val handler = ReportingExceptionHandler(reporter, defaultUncaughtExceptionHandler, settings)
                        Thread.setDefaultUncaughtExceptionHandler(handler)
                        // Set only after a successful install, so when settings are missing or
                        // crash tracking is off, a later call checks again.
                        initialized = true
                    }
                }
            }
        }
    }
}
