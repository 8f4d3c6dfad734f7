package com.yandex.mobile.ads.impl

/**
 * The consent an ad request goes out with.
 */
data class ConsentSettings(
    val isAdvertisingTrackingEnabled: Boolean,
    val isUserConsent: Boolean?,
    val isCalledFromEuContext: Boolean?,
    val hasCmpData: Boolean,
)
