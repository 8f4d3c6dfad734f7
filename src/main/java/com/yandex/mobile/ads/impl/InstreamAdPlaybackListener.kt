package com.yandex.mobile.ads.impl

/** Hears the playback of each video ad of a break. */
internal interface InstreamAdPlaybackListener {
    fun onAdStarted(videoAd: VideoAd)
    fun onAdCompleted(videoAd: VideoAd)
    fun onAdError(videoAd: VideoAd)
    fun onAdClicked(videoAd: VideoAd)
}
