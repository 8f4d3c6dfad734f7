package com.yandex.mobile.ads.impl

object AppMetricaIdentifiersValidator {

    @JvmStatic
    fun areIdentifiersEmpty(appMetricaIdentifiers: AppMetricaIdentifiers): Boolean {
        val deviceId: String? = appMetricaIdentifiers.getDeviceId()
        val uuid: String? = appMetricaIdentifiers.getUuid()
        val appMetricaDeviceId: String? = appMetricaIdentifiers.getAppMetricaDeviceId()

        // True when any of the three identifiers is null or empty.
        return appMetricaDeviceId.isNullOrEmpty()
                || deviceId.isNullOrEmpty()
                || uuid.isNullOrEmpty()
    }
}
