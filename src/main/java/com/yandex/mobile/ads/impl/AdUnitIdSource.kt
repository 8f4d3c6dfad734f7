package com.yandex.mobile.ads.impl

/**
 * Gives the ad unit something belongs to.
 */
internal interface AdUnitIdSource {

    fun getAdUnitId(): String
}
