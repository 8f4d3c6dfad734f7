package com.yandex.mobile.ads.impl

/**
 * Maps an ad request to the key of its preloaded ad: the request without what changes from load to
 * load (the location, the bidding data, a ready response).
 */
class CacheParamsMapper {

    fun map(adRequestData: AdRequestData) =
        CacheKey(adRequestData.copy(location = null, openBiddingData = null, readyResponse = null))
}
