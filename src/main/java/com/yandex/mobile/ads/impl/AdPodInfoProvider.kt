package com.yandex.mobile.ads.impl

/** Tells an ad's place in its pod (ad break). */
internal class AdPodInfoProvider(
    private val playbackTimeHolder: PlaybackTimeHolder, private val adBreakPositionProvider: AdBreakPositionProvider,
)
