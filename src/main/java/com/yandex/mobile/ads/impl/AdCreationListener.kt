package com.yandex.mobile.ads.impl

/**
 * Hears whether an ad was created: the ad, or why it failed to load.
 */
internal interface AdCreationListener<T> {

    fun onAdCreated(ad: T)

    fun onAdFailedToLoad(error: AdFetchRequestError)
}
