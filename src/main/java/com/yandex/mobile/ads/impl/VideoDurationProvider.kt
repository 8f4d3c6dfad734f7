package com.yandex.mobile.ads.impl

/** Reads the content video's duration. */
internal class VideoDurationProvider(
    private val positionProviderHolder: PositionProviderHolder, private val playbackTimeHolder: PlaybackTimeHolder,
)
