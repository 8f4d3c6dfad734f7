/*
 * A listener set through setListener hears, once playback has started and the video is shown, that
 * view clicks may be enabled; unbindView clears it so it hears no more.
 */
package com.yandex.mobile.ads.impl

/** Starts a playback controller's video in the adapter's view and switches from placeholder to video. */
internal class PlaybackPresenter(
    private val videoViewAdapter: VideoViewAdapter,
    private val videoPlaybackController: VideoPlaybackController,
    controlsConfigurator: VideoControlsConfigurator,
    videoAssetsProvider: ProgressBarConfigurator,
) {
    private val placeholderConfigurator = VideoPlaceholderConfigurator(controlsConfigurator, videoAssetsProvider)
    private var listener: VideoPlaybackListener? = null

    fun setListener(videoPlaybackListener: VideoPlaybackListener?) {
        listener = videoPlaybackListener
    }

    fun start() {
        // Start does nothing unless the adapter's view is a VideoTextureContainer.
        val videoView = videoViewAdapter.videoView as? VideoTextureContainer ?: return
        videoPlaybackController.startPlayback()
        placeholderConfigurator.showVideo(videoView)
        listener?.enableViewClicks()
    }

    fun unbindView(nativeVideoView: VideoTextureContainer) {
        listener = null
    }
}
