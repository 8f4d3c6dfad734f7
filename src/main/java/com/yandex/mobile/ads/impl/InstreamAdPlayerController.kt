package com.yandex.mobile.ads.impl

/** Controls the ad player: prepares and plays the ads, handles their events. */
internal class InstreamAdPlayerController(
    private val adInfoStorage: AdInfoStorage, private val playerStateController: PlayerStateController,
    private val playerListener: PlayerListenerWrapper<AdPlayerListener>, private val adPreparationController: AdPreparationController,
    private val adPlaybackEventsHandler: AdPlaybackEventsHandler,
    private val adPlayerEventsController: AdPlayerEventsController, private val playerStateHolder: PlayerStateHolder,
    private val playbackStateProvider: PlaybackStateProvider,
)
