/*
 * Starts the ad's video when playback begins. startPlayback attaches a start tracker to the player
 * as its progress listener, prepares the video asset, and then records the playback request in the
 * events store.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

/** The ad's first playback: the video is prepared, its start tracked from the player's progress. */
internal class AdPlaybackController(
    context: Context,
    adResponse: AdResponse<*>,
    adConfiguration: AdConfiguration,
    private val videoAdPlayer: VideoAdPlayer<*>,
    private val videoAsset: String,
    private val adPlaybackHelper: AdPlaybackHelper,
    playbackParametersProvider: PlaybackParametersProvider,
    private val videoAdTrackers: VideoAdTrackers,
    private val playbackEventsStore: PlaybackEventsStore,
    impressionTrackingListener: ImpressionTrackingListener,
) : VideoPlaybackController {
    override fun startPlayback() {
        // The listener is set before prepare, so any progress the player reports once preparation
        // starts already reaches the tracker.
        videoAdPlayer.setProgressListener(VideoStartTracker(adPlaybackHelper, videoAdTrackers, videoAdPlayer))
        videoAdPlayer.prepare(videoAsset)
        playbackEventsStore.onPlaybackRequested()
    }
}
