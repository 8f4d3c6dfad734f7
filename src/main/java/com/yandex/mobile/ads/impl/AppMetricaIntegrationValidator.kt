package com.yandex.mobile.ads.impl

/**
 * Checks that the analytics library the SDK reports through (io.appmetrica.analytics) is in the app.
 */
internal class AppMetricaIntegrationValidator {

    @Throws(IntegrationException::class)
    fun validate() {
        try {
            Class.forName("io.appmetrica.analytics.AppMetricaLibraryAdapter")
        } catch (e: ClassNotFoundException) {
            throw IntegrationException("Add the io.appmetrica.analytics library to the app", "Analytics library is missing")
        }
    }
}
