package com.yandex.mobile.ads.impl

/**
 * The device's advertising id and whether the user limits ad tracking.
 */
data class AdvertisingInfoHolder(
    val advertisingId: String,
    val isLimitAdTrackingEnabled: Boolean,
)
