package com.yandex.mobile.ads.impl

/** Hears the playback of each video ad of a break. */
internal interface InstreamAdPlaybackListener {
    fun onAdStarted(videoAd: VideoAd2)
    fun onAdCompleted(videoAd: VideoAd2)
    fun onAdError(videoAd: VideoAd2)
    fun onAdClicked(videoAd: VideoAd2)
}
