package com.yandex.mobile.ads.impl

/** The SDK's environment: the ad host, "debug" or "release" (the app's build), the SDK's version. */
class EnvironmentInfo(
    private val host: String?,
    private val environmentType: String,
    private val version: String?,
) {

    fun getHost(): String? = host

    fun getEnvironmentType(): String = environmentType

    fun getVersion(): String? = version
}
