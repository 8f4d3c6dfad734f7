package com.yandex.mobile.ads.impl

/** Handles the ad player's playback events (start, progress, completion). */
internal class AdPlaybackEventsHandler(
    private val adStateDataController: AdStateDataController, private val playerStateController: PlayerStateController,
    private val adPlayerEventsController: AdPlayerEventsController, private val adInfoStorage: AdInfoStorage,
    private val adCompletionStorage: AdCompletionStorage, private val playerStateHolder: PlayerStateHolder,
    private val playerPositionProvider: PlayerPositionProvider, private val adProgressController: AdProgressController,
    private val adPlaybackSettings: AdPlaybackSettings,
)
