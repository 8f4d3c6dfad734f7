package com.yandex.mobile.ads.impl

/**
 * Loads interstitial ads: each load runs in a load controller, which reports to the loader when it
 * has finished; a load can be cancelled.
 */
internal interface InterstitialLoader {

    fun cancelLoading()

    fun loadAd(adRequestData: AdRequestData)

    fun onLoadFinished(loadController: AdLoadController)

    fun setAdLoadListener(listener: InterstitialAdLoadListenerWrapper?)
}
