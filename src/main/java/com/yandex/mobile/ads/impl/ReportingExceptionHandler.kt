package com.yandex.mobile.ads.impl

/**
 * The crash handler: reports an uncaught exception (unless an exclusion rule of the settings
 * matches its stack trace), then hands it to the handler it replaced.
 */
internal class ReportingExceptionHandler(
    private val reporter: EventReporter,
    private val previousHandler: Thread.UncaughtExceptionHandler?,
    private val settings: SdkConfiguration,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val rules = settings.crashStackTraceExclusionRules.orEmpty()
        if (rules.none { it.matches(throwable.stackTrace) }) {
            reporter.reportUnhandledException(throwable)
        }
        previousHandler?.uncaughtException(thread, throwable)
    }
}
