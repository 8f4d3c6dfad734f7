/*
 * Request data counts as empty only when its open-bidding data is null.
 */
package com.yandex.mobile.ads.impl

internal object AdRequestDataUtils {
    fun isAdRequestDataEmpty(adRequestData: AdRequestData): Boolean {
        return adRequestData.openBiddingData == null
    }
}
