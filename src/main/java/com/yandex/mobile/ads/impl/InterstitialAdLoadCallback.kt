package com.yandex.mobile.ads.impl

/**
 * Hears how an interstitial load ends: the loaded ad's response, or why it failed.
 */
internal interface InterstitialAdLoadCallback {

    fun onAdLoaded(adResponse: AdResponse<String>)

    fun onAdFailedToLoad(error: AdFetchRequestError)
}
