package com.yandex.mobile.ads.impl

object AppMetricaIdentifiersValidator {

    @JvmStatic
    fun areIdentifiersEmpty(appMetricaIdentifiers: AppMetricaIdentifiers): Boolean {
        val deviceId: String? = appMetricaIdentifiers.getDeviceId()
        val uuid: String? = appMetricaIdentifiers.getUuid()
        val appMetricaDeviceId: String? = appMetricaIdentifiers.getAppMetricaDeviceId()

        // True only when all three identifiers are non-null and non-empty.
        return !appMetricaDeviceId.isNullOrEmpty()
                && !deviceId.isNullOrEmpty()
                && !uuid.isNullOrEmpty()
    }
}
