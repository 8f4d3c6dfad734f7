package com.yandex.mobile.ads.impl

/**
 * The trackers of one video ad's playback.
 */
internal class VideoAdTrackers(trackers: TrackerList)
