package com.yandex.mobile.ads.impl

internal class TimeProviderFactory {

    /** How long AdvertisingInfoManager waits for the advertising info. */
    fun create(): TimeProvider = TimeProvider(ADVERTISING_INFO_TIMEOUT_MILLIS)

    private companion object {

        const val ADVERTISING_INFO_TIMEOUT_MILLIS = 5_000L
    }
}
