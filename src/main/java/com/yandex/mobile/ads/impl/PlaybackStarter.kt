package com.yandex.mobile.ads.impl

/** Starts the player when a playback is requested and the video view is there. */
internal class PlaybackStarter(
    private val videoViewAdapter: VideoViewAdapter,
    private val videoAdPlayer: VideoAdPlayer<*>,
    private val adPlaybackHelper: AdPlaybackHelper,
    private val nativeVideoPlaybackEventListener: NativeVideoPlaybackEventListener,
) {
    fun register(playbackEventsStore: PlaybackEventsStore) = playbackEventsStore.addStartAction {
        if (adPlaybackHelper.getVideoView() != null) videoAdPlayer.play()
    }
}
