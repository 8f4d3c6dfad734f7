/*
 * Each start prepares the player with the URI, then runs the store's registered start actions.
 */
package com.yandex.mobile.ads.impl

/** A replay of the video, untracked. */
internal class ReplayPlaybackController(
    private val videoAdPlayer: VideoAdPlayer<*>,
    private val videoUri: String,
    private val playbackEventsStore: PlaybackEventsStore,
) : VideoPlaybackController {
    override fun startPlayback() {
        // Cleared first, so the replay reports no progress.
        videoAdPlayer.setProgressListener(null)
        videoAdPlayer.prepare(videoUri)
        playbackEventsStore.onPlaybackRequested()
    }
}
