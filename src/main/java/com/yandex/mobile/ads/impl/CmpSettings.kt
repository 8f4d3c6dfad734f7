package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * What the app's consent management platform stored under the IAB TCF keys of the default
 * shared preferences: the TC string, the purpose consents and Google's additional consent.
 */
class CmpSettings(context: Context) {

    private val preferences = context.getSharedPreferences(
        context.packageName + "_preferences", Context.MODE_PRIVATE
    )

    val consentString: String? = preferences.getString("IABTCF_TCString", null)

    val purposeConsents: String? = preferences.getString("IABTCF_PurposeConsents", null)

    val additionalConsent: String? = preferences.getString("IABTCF_AddtlConsent", null)
}
