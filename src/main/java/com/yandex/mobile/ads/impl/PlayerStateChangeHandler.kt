package com.yandex.mobile.ads.impl

/** Handles a change of the content player's state: an ad group starts, an ad ends, the content ends. */
internal class PlayerStateChangeHandler(
    private val bindingControllerHolder: BindingControllerHolder,
    private val playerStateController: PlayerStateController, private val adStateDataController: AdStateDataController,
    private val videoCompletionNotifier: VideoCompletionNotifier,
    private val adPositionCalculator: AdPositionCalculator,
    private val adPlaybackStateController: AdPlaybackStateController,
    private val adGroupPlaybackController: AdGroupPlaybackController,
    private val adGroupStateStorage: AdGroupStateStorage, private val adCompletionStorage: AdCompletionStorage,
    private val playerStateHolder: PlayerStateHolder, private val playerHolder: PlayerHolder,
    private val volumeChangeHandler: VolumeChangeHandler,
)
