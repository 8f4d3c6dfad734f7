/*
 * Hears an advertising-info load's result: loaded info, or failure when no id is found.
 */
package com.yandex.mobile.ads.impl

interface AdvertisingInfoObserver {

    fun onAdvertisingInfoLoaded(advertisingInfoHolder: AdvertisingInfoHolder)

    fun onAdvertisingInfoFailed()
}
