/*
 * Builds the controllers that play an instream ad: one for a single break or one over a whole
 * playlist. Each gets this factory's ad view provider and playback controller, so any of them
 * resumes the same content playback.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

/** Makes the controllers that play an instream ad's breaks in the app's ad view, around the content. */
internal class InstreamControllerFactory(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val instreamAdPlayerController: InstreamAdPlayerController,
    private val videoPlayerController: VideoPlayerController,
    private val videoPlaybackController: VideoPlaybackController,
    private val instreamAdViewHolderProvider: InstreamAdViewHolderProvider,
    private val instreamAdPlaylistHolder: InstreamAdPlaylistHolder,
    private val customUiElementsHolder: UiElementsHolder,
) {
    /**
     * Each call makes a new controller, so two calls for the same break give separate instances.
     */
    fun createAdBreakController(adBreak: CoreInstreamAdBreak) =
        AdBreakInstreamController(adBreak, instreamAdViewHolderProvider, videoPlaybackController)

    /**
     * Each call makes a new controller over the playlist exactly as it is passed in.
     */
    fun createPlaylistController(playlist: InstreamAdPlaylist) =
        PlaylistInstreamController(playlist, instreamAdViewHolderProvider, videoPlaybackController)
}
