package com.yandex.mobile.ads.impl

/**
 * Hears whether an ad was shown, or why it could not be.
 */
interface ShowEventListener {

    fun onShown()

    fun onShowFailed(error: AdFetchRequestError)
}
