package com.yandex.mobile.ads.impl

/** Handles a jump of the content player's position (a seek or an ad's end). */
internal class PositionDiscontinuityHandler(
    private val adGroupStateStorage: AdGroupStateStorage, private val positionProviderHolder: PositionProviderHolder,
    private val playbackTimeHolder: PlaybackTimeHolder, private val playerErrorHandler: PlayerErrorHandler,
    private val contentPositionProvider: ContentPositionProvider,
)
