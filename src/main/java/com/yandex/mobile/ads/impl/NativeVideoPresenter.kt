/*
 * Drives a native video ad in a bound view. Binding starts a presenter whose AdPlaybackController
 * gets the trackers and impression listener; later playback goes through a second presenter whose
 * ReplayPlaybackController plays the same video file. Both controllers share one
 * PlaybackEventsStore, on which a PlaybackStarter is registered at construction. Events from
 * either presenter reach one VideoAdPlaybackListener, which updates currentPresenter and forwards
 * completion and pause to the native playback listener.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.View

internal class NativeVideoPresenter(
    context: Context,
    adResponse: AdResponse<*>,
    adConfiguration: AdConfiguration,
    videoAdPlayer: VideoAdPlayer<*>,
    video: VideoAsset,
    private val videoOptions: VideoOptions,
    private val videoViewAdapter: VideoViewAdapter,
    playbackParametersProvider: PlaybackParametersProvider,
    videoTracker: VideoAdTrackers,
    impressionTrackingListener: ImpressionTrackingListener,
    private val nativeVideoPlaybackEventListener: NativeVideoPlaybackEventListener,
    imageProvider: ImageProvider,
    private val playbackConfig: PlaybackConfig?,
) {
    /**
     * Its ready callback switches to the replay presenter; on completion without a delayed restore
     * the holder is cleared.
     */
    private val videoViewHolder = VideoViewHolder(
        videoViewAdapter = videoViewAdapter,
        videoViewReadyListener = NativeVideoViewListener()
    )
    private val playbackListener = VideoAdPlaybackListener()
    /**
     * Receives the deferred switch to the replay presenter when playbackConfig asks for a delayed
     * restore.
     */
    private val uiActionQueue = UiActionQueue()
    private val adPlaybackHelper = AdPlaybackHelper(videoViewAdapter = videoViewAdapter)
    private val videoPlayerController = VideoPlayerController(
        videoAdPlayer = videoAdPlayer
    )
    private val videoPlayerHelper = VideoPlayerHelper(videoAdPlayer = videoAdPlayer)
    private val playbackEventsStore = PlaybackEventsStore()

    /**
     * Kotlin runs this block in declaration order, so it sees the helper and events store already
     * built; moving it above them would pass uninitialized fields.
     */
    init {
        PlaybackStarter(
            videoViewAdapter = videoViewAdapter,
            videoAdPlayer = videoAdPlayer,
            adPlaybackHelper = adPlaybackHelper,
            nativeVideoPlaybackEventListener = nativeVideoPlaybackEventListener,
        ).register(playbackEventsStore)
    }

    private val videoAdPlaybackController = AdPlaybackController(
        context = context,
        adResponse = adResponse,
        adConfiguration = adConfiguration,
        videoAdPlayer = videoAdPlayer,
        videoAsset = video.videoFile,
        adPlaybackHelper = adPlaybackHelper,
        playbackParametersProvider = playbackParametersProvider,
        videoAdTrackers = videoTracker,
        playbackEventsStore = playbackEventsStore,
        impressionTrackingListener = impressionTrackingListener,
    )
    private val replayPlaybackController = ReplayPlaybackController(
        videoAdPlayer = videoAdPlayer,
        videoUri = video.videoFile,
        playbackEventsStore = playbackEventsStore,
    )
    private val controlsConfigurator = VideoControlsConfigurator(
        videoAdPlayer = videoAdPlayer,
        videoOptions = videoOptions,
    )

    private val imageForPresentProvider = ImageForPresentProvider(
        context = context,
        loadingStateCondition = LoadingStateCondition(adResponse),
        imageProvider = imageProvider,
    )

    private val videoAssetsProvider = ProgressBarConfigurator(
        videoAsset = video,
        imageForPresentProvider = imageForPresentProvider,
    )

    private val adPresenter = PlaybackPresenter(
        videoViewAdapter = videoViewAdapter,
        videoPlaybackController = videoAdPlaybackController,
        controlsConfigurator = controlsConfigurator,
        videoAssetsProvider = videoAssetsProvider,
    )

    private val playbackPresenter = PlaybackPresenter(
        videoViewAdapter = videoViewAdapter,
        videoPlaybackController = replayPlaybackController,
        controlsConfigurator = controlsConfigurator,
        videoAssetsProvider = videoAssetsProvider,
    )

    /**
     * Null until bind and again after completion; unbinding then only releases the player helper.
     */
    private var currentPresenter: PlaybackPresenter? = null

    /**
     * Each bind restarts from the ad presenter, even after a completed playback; player options
     * and view binding are applied before start().
     */
    fun bindNativeVideoView(
        nativeVideoView: VideoTextureContainer,
    ) {
        videoPlayerController.setVideoOptions(videoOptions = videoOptions)
        videoPlayerHelper.bindView(nativeVideoView = nativeVideoView)

        val placeholderView = nativeVideoView.placeholderView
        videoAssetsProvider.configure(placeholderView = placeholderView)

        currentPresenter = adPresenter
        adPresenter.setListener(videoPlaybackListener = playbackListener)
        currentPresenter?.start()
    }

    fun unbindNativeVideoView(
        nativeVideoView: VideoTextureContainer,
    ) {
        currentPresenter?.unbindView(nativeVideoView = nativeVideoView)
        videoPlayerHelper.unbindView(nativeVideoView = nativeVideoView)
    }

    /**
     * Clicks are turned back on by the playback listener's enableViewClicks; a video view that is
     * not an Android View is left untouched.
     */
    fun disableViewClicks() {
        (videoViewAdapter.videoView as? View)?.isClickable = false
    }

    private inner class NativeVideoViewListener : NativeVideoViewReadyListener {
        override fun onNativeVideoViewReady(nativeVideoView: VideoTextureContainer) {
            attachPresenter(playbackPresenter)
        }
    }

    private inner class VideoAdPlaybackListener : VideoPlaybackListener {
        /**
         * currentPresenter is cleared before any restore, so an unbind in the gap affects only the
         * player helper.
         */
        override fun onVideoCompleted() {
            currentPresenter = null
            val playbackConfig = playbackConfig

            // Example: a config whose shouldDelayRestore() is true queues the switch to the replay
            // presenter; a null config or false clears the view holder instead.
            if (playbackConfig != null && playbackConfig.shouldDelayRestore()) {
                uiActionQueue.enqueue { restorePresenter() }
            } else {
                videoViewHolder.clear()
            }

            // The native listener hears of completion after the presenter state has been updated.
            nativeVideoPlaybackEventListener.onVideoCompleted()
        }

        override fun onVideoPaused() {
            nativeVideoPlaybackEventListener.onVideoPaused()
        }

        override fun enableViewClicks() {
            (videoViewAdapter.videoView as? View)?.isClickable = true
        }

        private fun restorePresenter() {
            attachPresenter(playbackPresenter)
        }
    }

    /**
     * Used by both the ready callback and the delayed restore; the listener is attached before
     * start().
     */
    private fun attachPresenter(presenter: PlaybackPresenter) {
        currentPresenter = presenter
        presenter.setListener(videoPlaybackListener = playbackListener)
        currentPresenter?.start()
    }
}
