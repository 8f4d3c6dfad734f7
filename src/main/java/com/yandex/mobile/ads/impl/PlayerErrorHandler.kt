package com.yandex.mobile.ads.impl

/** Handles a player error: the ad playing is marked failed and the content goes on. */
internal class PlayerErrorHandler(
    private val adInfoStorage: AdInfoStorage, private val adPlaybackStateController: AdPlaybackStateController,
    private val videoCompletionNotifier: VideoCompletionNotifier,
    private val adPlayerEventsController: AdPlayerEventsController,
)
