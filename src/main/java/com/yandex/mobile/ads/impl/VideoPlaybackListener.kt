package com.yandex.mobile.ads.impl

/** Hears a presenter's playback; clicks on the video view are enabled through it. */
interface VideoPlaybackListener {
    fun onVideoCompleted()

    fun onVideoPaused()

    fun enableViewClicks()
}
