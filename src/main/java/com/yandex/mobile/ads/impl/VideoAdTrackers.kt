package com.yandex.mobile.ads.impl

/**
 * The trackers of one video ad's playback.
 */
internal class VideoAdTrackers(private val trackers: TrackerList) {
    fun trackStart(volume: Float, position: Long) = trackers.forEach { it.onStart(volume, position) }
}
