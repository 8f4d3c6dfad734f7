// Stand-in for the ad SDK's public instream ad listener (com.yandex.mobile.ads.instream): what the app
// hears of an instream ad's playback.
package com.yandex.mobile.ads.instream

interface InstreamAdListener {
    fun onInstreamAdPrepared()
    fun onInstreamAdCompleted()
    fun onError(reason: String)
}
