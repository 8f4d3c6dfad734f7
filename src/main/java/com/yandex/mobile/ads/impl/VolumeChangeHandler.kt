package com.yandex.mobile.ads.impl

/** Handles a change of the player's volume. */
internal class VolumeChangeHandler(
    private val playerStateHolder: PlayerStateHolder, private val videoCompletionNotifier: VideoCompletionNotifier,
)
