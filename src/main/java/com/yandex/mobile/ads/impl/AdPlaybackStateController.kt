package com.yandex.mobile.ads.impl

/** Keeps the ad playback state (groups, ads, their statuses) in step with the players. */
internal class AdPlaybackStateController(
    private val bindingControllerHolder: BindingControllerHolder,
    private val adStateDataController: AdStateDataController, private val playerStateController: PlayerStateController,
    private val adPlayerEventsController: AdPlayerEventsController, private val adInfoStorage: AdInfoStorage,
    private val adGroupStateStorage: AdGroupStateStorage, private val playerHolder: PlayerHolder,
    private val playbackStateProvider: PlaybackStateProvider, private val playerStateHolder: PlayerStateHolder,
    private val adPlaybackStatusStorage: AdPlaybackStatusStorage,
)
