package com.yandex.mobile.ads.impl

/**
 * A video ad's trackers, in the order they are told of its playback.
 */
internal class TrackerList : ArrayList<VideoTracker>()
