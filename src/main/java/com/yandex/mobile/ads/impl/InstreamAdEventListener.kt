package com.yandex.mobile.ads.impl

/** The player's events of an instream ad. */
interface InstreamAdEventListener {
    fun onInstreamAdPrepared()
    fun onVideoPlayerError()
    fun onInstreamAdCompleted()
}
