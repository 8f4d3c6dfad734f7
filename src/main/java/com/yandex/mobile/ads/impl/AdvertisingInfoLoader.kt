package com.yandex.mobile.ads.impl

import android.content.Context
import android.provider.Settings

/**
 * Reads the advertising id and the limit-ad-tracking flag the platform keeps in the secure
 * settings ("advertising_id", "limit_ad_tracking"). No id there is a failure.
 */
internal class AdvertisingInfoLoader(context: Context) {

    private val contentResolver = context.applicationContext.contentResolver

    fun load(observer: AdvertisingInfoObserver) {
        val advertisingId = Settings.Secure.getString(contentResolver, ADVERTISING_ID)
        if (advertisingId.isNullOrBlank()) {
            observer.onAdvertisingInfoFailed()
        } else {
            val limitAdTracking = Settings.Secure.getInt(contentResolver, LIMIT_AD_TRACKING, 0) != 0
            observer.onAdvertisingInfoLoaded(AdvertisingInfoHolder(advertisingId, limitAdTracking))
        }
    }

    private companion object {

        const val ADVERTISING_ID = "advertising_id"

        const val LIMIT_AD_TRACKING = "limit_ad_tracking"
    }
}
