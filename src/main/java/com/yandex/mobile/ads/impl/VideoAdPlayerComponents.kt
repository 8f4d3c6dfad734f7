package com.yandex.mobile.ads.impl

/** What one instream video ad player is made of: the state, the players' binding and controller, the watchdog and listeners. */
internal class VideoAdPlayerComponents(
    private val adStateDataController: AdStateDataController, private val adPodInfoProvider: AdPodInfoProvider,
    val playerBinding: InstreamPlayerBinding, private val bindingControllerHolder: BindingControllerHolder,
    val playerController: PlayerController, private val playerStateController: PlayerStateController,
    private val adPlaybackWatchdog: AdPlaybackWatchdog, private val positionProviderHolder: PositionProviderHolder,
    private val exoPlayerListener: ExoPlayerListener, private val videoAdListenerHolder: VideoAdListenerHolder,
    private val adInfoStorage: AdInfoStorage, private val adGroupStateStorage: AdGroupStateStorage,
    private val playerHolder: PlayerHolder, private val playerStateHolder: PlayerStateHolder,
)
