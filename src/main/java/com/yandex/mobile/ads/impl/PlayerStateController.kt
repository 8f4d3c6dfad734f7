package com.yandex.mobile.ads.impl

/** Groups the holders of the player's state: its state, playback time, the player, its playback state and position. */
internal class PlayerStateController(
    private val playerStateHolder: PlayerStateHolder, private val playbackTimeHolder: PlaybackTimeHolder,
    private val playerHolder: PlayerHolder, private val playbackStateProvider: PlaybackStateProvider,
    private val playerPositionProvider: PlayerPositionProvider,
) {
    fun playerStateHolder() = playerStateHolder

    fun playbackTimeHolder() = playbackTimeHolder

    fun playerHolder() = playerHolder

    fun playbackStateProvider() = playbackStateProvider

    fun playerPositionProvider() = playerPositionProvider
}
