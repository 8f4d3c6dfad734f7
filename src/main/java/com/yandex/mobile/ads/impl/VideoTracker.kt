package com.yandex.mobile.ads.impl

/**
 * One of the trackers a video ad's playback is tracked by.
 */
internal interface VideoTracker
