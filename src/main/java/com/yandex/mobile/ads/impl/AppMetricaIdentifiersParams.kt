package com.yandex.mobile.ads.impl

/**
 * The identifiers as AppMetricaAdapter receives them from AppMetrica's startup.
 */
internal data class AppMetricaIdentifiersParams(
    val deviceId: String?,
    val uuid: String?,
    val appMetricaDeviceId: String?,
)
