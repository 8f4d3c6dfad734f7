package com.yandex.mobile.ads.impl

/** Starts the playback of an ad group when the content reaches it. */
internal class AdPlaybackStarter(
    private val playbackTimeHolder: PlaybackTimeHolder, private val adGroupStateStorage: AdGroupStateStorage,
    private val adBreakPositionProvider: AdBreakPositionProvider,
)
