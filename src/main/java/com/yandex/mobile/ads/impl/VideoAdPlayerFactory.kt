/*
 * Builds a fresh, fully wired set of instream video ad playback components on each call.
 * createVideoAdPlayer first creates shared state: ad info, ad group and completion storages,
 * player state, playback time, a player holder, a position provider holder and a binding
 * controller holder that starts empty. It then builds the ExoPlayer listener chain, the ad player
 * and content player controllers, their binding and a watchdog on top of that state. Every
 * component receives its collaborators through its constructor, so the creation order follows the
 * dependencies. The returned object exposes the entry points and shared holders to the caller.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper

internal class VideoAdPlayerFactory(
    context: Context,
    sdkEnvironmentModule: SdkEnvironmentModule,
    vmapRequestConfig: VmapConfig,
    private val applicationContext: Context,
    private val adPlayerCreator: AdPlayerCreator,
    private val videoPlayerCreator: VideoPlayerCreator,
    private val exoPlayerListenerCreator: ExoPlayerListenerCreator,
) {
    private val sdkEnvironment: SdkEnvironmentModule = sdkEnvironmentModule
    private val vmapRequestConfig: VmapRequestConfiguration = vmapRequestConfig

    /**
     * Takes the application context from context and creates default creators; the primary
     * constructor accepts these so they can be substituted.
     */
    constructor(
        context: Context,
        sdkEnvironmentModule: SdkEnvironmentModule,
        vmapRequestConfig: VmapConfig
    ) : this(
        context,
        sdkEnvironmentModule,
        vmapRequestConfig,
        context.applicationContext,
        AdPlayerCreator(),
        VideoPlayerCreator(),
        ExoPlayerListenerCreator()
    )

    /**
     * Each call creates its own storages, holders and controllers. Two players from one factory
     * therefore share only what comes from the constructor arguments,
     * AdPlaybackSettings.getInstance and the main looper.
     */
    fun createVideoAdPlayer(): VideoAdPlayerComponents {
        // The loader and the player controller both get the application context rather than the
        // context passed in.
        val videoLoader = NativeAdLoadManager(applicationContext, sdkEnvironment)
        val adPlayerController = PlayerController(applicationContext, sdkEnvironment, vmapRequestConfig, videoLoader)

        // The storages start empty and are combined into one controller, and later code reads them
        // back through its accessors.
        val adInfoStorage = AdInfoStorage(null)
        val adGroupStateStorage = AdGroupStateStorage(null)
        val adCompletionStorage = AdCompletionStorage()
        val adStateDataController = AdStateDataController(adInfoStorage, adGroupStateStorage, adCompletionStorage)

        // Player state, playback time and the player holder feed one controller, and the playback
        // state and position providers read through that same player holder instance.
        val playerStateHolder = PlayerStateHolder()
        // -9223372036854775807 marks an unset time
        val playbackTimeHolder = PlaybackTimeHolder(-9223372036854775807L)
        val playerHolder = PlayerHolder()
        val playbackStateProvider = PlaybackStateProvider(playerHolder)
        val playerPositionProvider = PlayerPositionProvider(playerHolder)
        val playerStateController = PlayerStateController(
            playerStateHolder,
            playbackTimeHolder,
            playerHolder,
            playbackStateProvider,
            playerPositionProvider
        )
        // Components below take the holders through playerStateController's accessors rather than
        // through the locals created above.
        val playerPlaybackTime = playerStateController.playbackTimeHolder()
        val currentPlayerHolder = playerStateController.playerHolder()

        // Starts with no providers. The duration, content position, timeline and video player
        // listener code all receive this same holder, so they see the same contents.
        val positionProviderHolder = PositionProviderHolder(null, null)
        // Drives the events notifier; the listener side builds a separate calculator over the same
        // holders.
        val adPositionCalculator = AdPositionCalculator(positionProviderHolder, playerPlaybackTime)
        val adPlayerEventsNotifier = AdPlayerEventsNotifier(adPositionCalculator)
        val adPlayerEventsController = AdPlayerEventsController(adPlayerEventsNotifier)
        val videoEventsController = VideoEventsController()
        // Starts empty and is shared by the playback state controller, the state change handler,
        // the timeline controller, the ExoPlayer listener, the watchdog and the returned
        // components.
        val bindingControllerHolder = BindingControllerHolder(null)

        // ExoPlayer listener
        val listenerAdInfoStorage = adStateDataController.adInfoStorage()
        val listenerAdGroupStorage = adStateDataController.adGroupStateStorage()
        val listenerPlayerHolder = playerStateController.playerHolder()
        val listenerPlaybackTime = playerStateController.playbackTimeHolder()
        val stateAdInfoStorage = adStateDataController.adInfoStorage()
        val stateAdGroupStorage = adStateDataController.adGroupStateStorage()
        val statePlayerHolder = playerStateController.playerHolder()
        val statePlaybackState = playerStateController.playbackStateProvider()
        val statePlayerState = playerStateController.playerStateHolder()
        val adPlaybackStatusStorage = AdPlaybackStatusStorage()
        // Must exist before the error handler and the state change handler, because both take it.
        val adPlaybackStateController = AdPlaybackStateController(
            bindingControllerHolder,
            adStateDataController,
            playerStateController,
            adPlayerEventsController,
            stateAdInfoStorage,
            stateAdGroupStorage,
            statePlayerHolder,
            statePlaybackState,
            statePlayerState,
            adPlaybackStatusStorage
        )
        val videoDurationProvider = VideoDurationProvider(positionProviderHolder, listenerPlaybackTime)
        // Built before the error, group playback, volume and state change handlers, because each
        // of them takes it.
        val videoCompletionNotifier = VideoCompletionNotifier(
            listenerAdGroupStorage,
            listenerPlaybackTime,
            positionProviderHolder,
            videoEventsController,
            videoDurationProvider
        )
        val playerErrorHandler = PlayerErrorHandler(
            listenerAdInfoStorage,
            adPlaybackStateController,
            videoCompletionNotifier,
            adPlayerEventsController
        )
        val contentPositionProvider = ContentPositionProvider(positionProviderHolder, listenerPlaybackTime)
        // Takes the error handler, so the error handler must be created first.
        val discontinuityHandler = PositionDiscontinuityHandler(
            listenerAdGroupStorage,
            positionProviderHolder,
            listenerPlaybackTime,
            playerErrorHandler,
            contentPositionProvider
        )
        // This reporter is a separate instance from the one the watchdog gets.
        val loadingErrorReporter = AdErrorReporter()
        val playerLoadingHandler = PlayerLoadingHandler(
            listenerAdInfoStorage,
            adPlayerEventsController,
            loadingErrorReporter
        )
        val listenerPositionCalculator = AdPositionCalculator(positionProviderHolder, listenerPlaybackTime)
        val groupAdInfoStorage = adStateDataController.adInfoStorage()
        val groupAdGroupStorage = adStateDataController.adGroupStateStorage()
        val adGroupPlaybackController = AdGroupPlaybackController(
            adStateDataController,
            listenerPositionCalculator,
            videoCompletionNotifier,
            groupAdInfoStorage,
            groupAdGroupStorage
        )
        val changeAdGroupStorage = adStateDataController.adGroupStateStorage()
        val changeAdCompletionStorage = adStateDataController.adCompletionStorage()
        val changePlayerState = playerStateController.playerStateHolder()
        val changePlayerHolder = playerStateController.playerHolder()
        val volumeChangeHandler = VolumeChangeHandler(changePlayerState, videoCompletionNotifier)
        // The most connected handler; TimelineChangeHandler takes it, so it is created first.
        val playerStateChangeHandler = PlayerStateChangeHandler(
            bindingControllerHolder,
            playerStateController,
            adStateDataController,
            videoCompletionNotifier,
            listenerPositionCalculator,
            adPlaybackStateController,
            adGroupPlaybackController,
            changeAdGroupStorage,
            changeAdCompletionStorage,
            changePlayerState,
            changePlayerHolder,
            volumeChangeHandler
        )
        val adTimelineController = AdTimelineController(
            bindingControllerHolder,
            listenerAdGroupStorage,
            listenerPlaybackTime,
            positionProviderHolder
        )
        val timelinePlayerState = playerStateController.playerStateHolder()
        val timelinePlaybackTime = playerStateController.playbackTimeHolder()
        val timelineValidator = TimelineValidator()
        val timelineChangeHandler = TimelineChangeHandler(
            listenerAdGroupStorage,
            playerStateController,
            adTimelineController,
            playerStateChangeHandler,
            timelinePlayerState,
            timelinePlaybackTime,
            timelineValidator
        )
        // Gathers the discontinuity, error, loading, timeline and state change handlers into the
        // single listener handed back to the caller.
        val exoPlayerListener = ExoPlayerListener(
            bindingControllerHolder,
            listenerPlayerHolder,
            discontinuityHandler,
            playerErrorHandler,
            playerLoadingHandler,
            timelineChangeHandler,
            playerStateChangeHandler
        )

        // Feeds the ad pod info provider; the ad player side builds its own break position
        // provider over a playback time holder.
        val adBreakPositionProvider = AdBreakPositionProvider(playerPlaybackTime)
        val adPodInfoProvider = AdPodInfoProvider(playerPlaybackTime, adBreakPositionProvider)

        // Ad player
        val adPlayerAdInfoStorage = adStateDataController.adInfoStorage()
        val adPlayerAdGroupStorage = adStateDataController.adGroupStateStorage()
        val adPlayerPlaybackTime = playerStateController.playbackTimeHolder()
        val adPlayerHolder = playerStateController.playerHolder()
        val adPlayerState = playerStateController.playerStateHolder()
        val adListenerPlayerHolder = playerStateController.playerHolder()
        val adPlayerListener = AdPlayerListener(
            adPlayerAdInfoStorage,
            playerStateController,
            adPlayerState,
            adListenerPlayerHolder
        )
        val adPlayerListenerWrapper = PlayerListenerWrapper(adPlayerListener)
        // Registers the wrapped ad player listener on the player holder, and the instream
        // controller later receives the same wrapper.
        adPlayerHolder.addListener(adPlayerListenerWrapper)
        val adPlayerBreakPositions = AdBreakPositionProvider(adPlayerPlaybackTime)
        val adPlaybackStarter = AdPlaybackStarter(adPlayerPlaybackTime, adPlayerAdGroupStorage, adPlayerBreakPositions)
        val mediaFileSelector = MediaFileSelector()
        val adPreparationController = AdPreparationController(
            adStateDataController,
            adPlaybackStarter,
            mediaFileSelector
        )
        val eventsAdInfoStorage = adStateDataController.adInfoStorage()
        val eventsAdCompletionStorage = adStateDataController.adCompletionStorage()
        val eventsPlayerState = playerStateController.playerStateHolder()
        val eventsPlayerPosition = playerStateController.playerPositionProvider()
        val adProgressController = AdProgressController(adStateDataController, playerStateController)
        val adPlaybackSettings = AdPlaybackSettings.getInstance()
        val adPlaybackEventsHandler = AdPlaybackEventsHandler(
            adStateDataController,
            playerStateController,
            adPlayerEventsController,
            eventsAdInfoStorage,
            eventsAdCompletionStorage,
            eventsPlayerState,
            eventsPlayerPosition,
            adProgressController,
            adPlaybackSettings
        )
        val instreamPlayerState = playerStateController.playerStateHolder()
        val instreamPlaybackState = playerStateController.playbackStateProvider()
        // Combines preparation, playback event handling and the listener wrapper into the ad-side
        // controller that the binding receives.
        val instreamAdPlayerController = InstreamAdPlayerController(
            adPlayerAdInfoStorage,
            playerStateController,
            adPlayerListenerWrapper,
            adPreparationController,
            adPlaybackEventsHandler,
            adPlayerEventsController,
            instreamPlayerState,
            instreamPlaybackState
        )

        // Content video player
        val videoAdInfoStorage = adStateDataController.adInfoStorage()
        val videoPlayerHolder = playerStateController.playerHolder()
        val videoPlaybackTime = playerStateController.playbackTimeHolder()
        val videoPlayerState = playerStateController.playerStateHolder()
        val videoPlayerListener = VideoPlayerListener(
            videoAdInfoStorage,
            playerStateController,
            positionProviderHolder,
            videoPlaybackTime,
            videoPlayerState
        )
        val videoPlayerListenerWrapper = PlayerListenerWrapper(videoPlayerListener)
        // Same pattern for content playback: the wrapper is registered with the player holder and
        // also handed to the content controller.
        videoPlayerHolder.addListener(videoPlayerListenerWrapper)
        val videoPlaybackState = playerStateController.playbackStateProvider()
        val contentVideoPlayerController = ContentVideoPlayerController(
            videoPlayerListenerWrapper,
            videoPlaybackState,
            videoEventsController
        )

        // Joins the ad and content controllers; both context arguments come from the application
        // context.
        val playerBinding = InstreamPlayerBinding(
            applicationContext,
            sdkEnvironment,
            instreamAdPlayerController,
            contentVideoPlayerController,
            applicationContext.applicationContext
        )

        val settingsProvider = sdkEnvironment.settingsProvider()
        val watchdogAdInfoStorage = adStateDataController.adInfoStorage()
        val watchdogAdCompletionStorage = adStateDataController.adCompletionStorage()
        val watchdogAdGroupStorage = adStateDataController.adGroupStateStorage()
        val watchdogErrorReporter = AdErrorReporter()
        // Work posted through this handler runs on the main thread.
        val handler = Handler(Looper.getMainLooper())
        // Gets the binding holder, the current player holder, all three storages, the SDK settings
        // and its own error reporter.
        val adPlaybackWatchdog = AdPlaybackWatchdog(
            bindingControllerHolder,
            adStateDataController,
            adPlayerEventsController,
            currentPlayerHolder,
            settingsProvider,
            watchdogAdInfoStorage,
            watchdogAdCompletionStorage,
            watchdogAdGroupStorage,
            watchdogErrorReporter,
            handler
        )
        val videoAdListenerHolder = VideoAdListenerHolder()

        val resultAdInfoStorage = adStateDataController.adInfoStorage()
        val resultAdGroupStorage = adStateDataController.adGroupStateStorage()
        val resultPlayerHolder = playerStateController.playerHolder()
        val resultPlayerState = playerStateController.playerStateHolder()
        // Objects not passed here stay reachable only through the components that received them or
        // the holders they were registered with.
        return VideoAdPlayerComponents(
            adStateDataController,
            adPodInfoProvider,
            playerBinding,
            bindingControllerHolder,
            adPlayerController,
            playerStateController,
            adPlaybackWatchdog,
            positionProviderHolder,
            exoPlayerListener,
            videoAdListenerHolder,
            resultAdInfoStorage,
            resultAdGroupStorage,
            resultPlayerHolder,
            resultPlayerState
        )
    }
}
