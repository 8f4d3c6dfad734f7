package com.yandex.mobile.ads.impl

/**
 * One of the trackers a video ad's playback is tracked by.
 */
internal interface VideoTracker {
    /** The playback started at the position with the player's volume. */
    fun onStart(volume: Float, position: Long) {}
}
