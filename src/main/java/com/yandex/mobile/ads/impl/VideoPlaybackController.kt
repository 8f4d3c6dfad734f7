package com.yandex.mobile.ads.impl

/** Starts a video's playback (the ad's tracked first one or a replay). */
internal interface VideoPlaybackController {
    fun startPlayback()
}
