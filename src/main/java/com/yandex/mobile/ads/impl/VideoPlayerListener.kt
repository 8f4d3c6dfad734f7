package com.yandex.mobile.ads.impl

/** Listens to the content video player: its state and position go to the player state. */
internal class VideoPlayerListener(
    private val adInfoStorage: AdInfoStorage, private val playerStateController: PlayerStateController,
    private val positionProviderHolder: PositionProviderHolder, private val playbackTimeHolder: PlaybackTimeHolder,
    private val playerStateHolder: PlayerStateHolder,
)
