package com.yandex.mobile.ads.impl

/**
 * Tracks a VAST ad's playback by its tracking events.
 */
internal class VideoPlaybackTracker(
    vastVideoAd: VideoAd,
    videoAdContext: VideoAdContext,
) : VideoTracker
