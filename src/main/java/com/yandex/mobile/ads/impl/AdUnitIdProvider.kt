/*
 * Serves the ad unit ID straight from the held ad response.
 */
package com.yandex.mobile.ads.impl

internal class AdUnitIdProvider(
    private val adResponse: AdResponse<String>,
) : AdUnitIdSource {

    override fun getAdUnitId(): String {
        return adResponse.adUnitId
    }
}
