/*
 * Builds consent settings by copying three flags from the SDK settings and deriving whether any
 * consent-management data is present.
 */
package com.yandex.mobile.ads.impl

class ConsentSettingsFactory(
    private val sdkSettings: AdsSdk,
    private val cmpSettings: CmpSettings,
) {

    fun buildConsentSettings(): ConsentSettings {
        val isAdvertisingTrackingEnabled = sdkSettings.advertisingTrackingEnabled
        val isUserConsent = sdkSettings.userConsent
        val isCalledFromEuContext = sdkSettings.calledFromEuContext
        // True when at least one of the three CMP strings has visible text; null, empty and
        // whitespace-only values all count as absent.
        val hasCmpData = !cmpSettings.consentString.isNullOrBlank() ||
        !cmpSettings.purposeConsents.isNullOrBlank() ||
        !cmpSettings.additionalConsent.isNullOrBlank()

        return ConsentSettings(
            isAdvertisingTrackingEnabled = isAdvertisingTrackingEnabled,
            isUserConsent = isUserConsent,
            isCalledFromEuContext = isCalledFromEuContext,
            hasCmpData = hasCmpData,
        )
    }
}
