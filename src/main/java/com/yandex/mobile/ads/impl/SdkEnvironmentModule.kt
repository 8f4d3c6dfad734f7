package com.yandex.mobile.ads.impl

/**
 * What the SDK's environment hands its parts: the reporter that events, crashes and ANRs go to, the
 * settings its requests go out with, and the key of the analytics reporter its video ads report to
 * (read on first use).
 */
class SdkEnvironmentModule(
    val eventReporter: EventReporter,
    private val reporterKey: Lazy<String?> = lazyOf(null),
) {

    val networkSettings = NetworkSettings()

    /** Reads now what the environment reads on first use. */
    fun ensureLoaded() {
        reporterKey.value
    }

    fun getReporterKey(): String? = reporterKey.value

    /** The SDK's settings, as the process holds them. */
    fun settingsProvider(): AdsSdk = AdsSdk.getInstance()
}
