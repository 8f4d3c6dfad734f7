package com.yandex.mobile.ads.impl

/**
 * Follows a break's playback for the player's event listener: the first ad started is the instream
 * ad prepared, each ad ended the ad completed, a player error the player error.
 */
internal class VastTimeoutTracker(private val listener: InstreamAdEventListener) : InstreamAdPlaybackListener {

    private var started = false

    override fun onAdStarted(videoAd: VideoAd) {
        if (!started) listener.onInstreamAdPrepared()
        started = true
    }

    override fun onAdCompleted(videoAd: VideoAd) = listener.onInstreamAdCompleted()

    override fun onAdError(videoAd: VideoAd) = listener.onVideoPlayerError()

    override fun onAdClicked(videoAd: VideoAd) = Unit
}
