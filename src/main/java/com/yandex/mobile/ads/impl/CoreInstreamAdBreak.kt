package com.yandex.mobile.ads.impl

/**
 * A loaded ad break: the break and the video ads its VAST gave; prepared once its ads are about to play.
 */
class CoreInstreamAdBreak internal constructor(val adBreak: AdBreak, internal val videoAds: List<VideoAd>) {

    var isPrepared = false
        private set

    fun prepare() {
        isPrepared = true
    }
}
