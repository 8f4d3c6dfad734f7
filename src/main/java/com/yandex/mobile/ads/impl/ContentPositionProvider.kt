package com.yandex.mobile.ads.impl

/** Reads the content video's position. */
internal class ContentPositionProvider(
    private val positionProviderHolder: PositionProviderHolder, private val playbackTimeHolder: PlaybackTimeHolder,
)
