/*
 * Sends a startup failure or timeout as an AppMetrica event: a failure carries its description
 * under the key "description", and a timeout carries no attributes.
 */
package com.yandex.mobile.ads.impl

/**
 * Reports a failed or timed-out AppMetrica startup as an SDK event.
 */
internal class StartupErrorReporter {

    fun report(error: StartupError) {
        AppMetricaReporter.reportEvent(
            AppMetricaEvent(STARTUP_ERROR, mapOf("description" to error.description))
        )
    }

    fun reportTimeout() {
        AppMetricaReporter.reportEvent(AppMetricaEvent(STARTUP_TIMEOUT, emptyMap()))
    }

    private companion object {

        const val STARTUP_ERROR = "appmetrica_startup_error"

        const val STARTUP_TIMEOUT = "appmetrica_startup_timeout"
    }
}
