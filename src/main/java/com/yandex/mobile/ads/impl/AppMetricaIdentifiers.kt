package com.yandex.mobile.ads.impl

/**
 * The identifiers AppMetrica's startup gives: device id, uuid and AppMetrica device id.
 */
data class AppMetricaIdentifiers(
    private val deviceId: String?,
    private val uuid: String?,
    private val appMetricaDeviceId: String?,
) {

    fun getDeviceId(): String? = deviceId

    fun getUuid(): String? = uuid

    fun getAppMetricaDeviceId(): String? = appMetricaDeviceId
}
