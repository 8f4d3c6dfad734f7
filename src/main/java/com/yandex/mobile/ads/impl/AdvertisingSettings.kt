/*
 * Holds an advertising configuration and an environment configuration, both replaceable after
 * construction, plus a fixed list of three size names.
 */
package com.yandex.mobile.ads.impl

class AdvertisingSettings(
    advertisingConfiguration: AdvertisingConfiguration,
    environmentConfiguration: EnvironmentConfiguration,
) {
    constructor() : this(AdvertisingConfiguration(), EnvironmentConfiguration())

    val availableSizes: List<String> = listOf("small", "medium", "large")

    var environmentConfiguration = environmentConfiguration
    var advertisingConfiguration = advertisingConfiguration
}
