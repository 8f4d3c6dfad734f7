/*
 * Lazily creates and caches the instream controllers for one ad: a playlist controller for the
 * whole playlist, plus ad break controllers for the primary and secondary breaks. All controllers
 * come from a single factory that shares the playlist holder, and each getter reads the playlist
 * only while its cache is empty.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class InstreamAdViewsHolder(
    context: Context,
    sdkEnvironmentModule: SdkEnvironmentModule,
    instreamVideoAd: CoreInstreamAd,
    instreamAdPlayerController: InstreamAdPlayerController,
    instreamAdViewHolderProvider: InstreamAdViewHolderProvider,
    videoPlayerController: VideoPlayerController,
    videoPlaybackController: VideoPlaybackController,
    customUiElementsHolder: UiElementsHolder,
    instreamAdPlaylistHolder: InstreamAdPlaylistHolder,
) {

    /**
     * Convenience constructor that builds the playlist holder from the ad and the video player
     * controller.
     */
    constructor(
        context: Context,
        sdkEnvironmentModule: SdkEnvironmentModule,
        instreamVideoAd: CoreInstreamAd,
        instreamAdPlayerController: InstreamAdPlayerController,
        instreamAdViewHolderProvider: InstreamAdViewHolderProvider,
        videoPlayerController: VideoPlayerController,
        videoPlaybackController: VideoPlaybackController,
        customUiElementsHolder: UiElementsHolder,
    ) : this(
        context,
        sdkEnvironmentModule,
        instreamVideoAd,
        instreamAdPlayerController,
        instreamAdViewHolderProvider,
        videoPlayerController,
        videoPlaybackController,
        customUiElementsHolder,
        InstreamAdPlaylistHolder(instreamVideoAd, videoPlayerController),
    )

    /**
     * Declared before the factory because property initializers run in order, and the factory
     * reads this field while it is being initialized.
     */
    private val playlistHolder = instreamAdPlaylistHolder
    private val controllerFactory = InstreamControllerFactory(
        context,
        sdkEnvironmentModule,
        instreamAdPlayerController,
        videoPlayerController,
        videoPlaybackController,
        instreamAdViewHolderProvider,
        playlistHolder,
        customUiElementsHolder,
    )

    private var primaryControllerCache: AdBreakInstreamController? = null
    private var defaultControllerCache: PlaylistInstreamController? = null
    private var secondaryControllerCache: AdBreakInstreamController? = null

    fun getPrimaryController(): InstreamController? {
        // When the playlist has no primary break, the cache stays null and the playlist is queried
        // again on every call.
        if (primaryControllerCache == null) {
            primaryControllerCache = playlistHolder.getPlaylist().getPrimaryAdBreak()
                ?.let { controllerFactory.createAdBreakController(it) }
        }
        return primaryControllerCache
    }

    fun getDefaultController(): InstreamController {
        if (defaultControllerCache == null) {
            defaultControllerCache = controllerFactory.createPlaylistController(playlistHolder.getPlaylist())
        }
        return defaultControllerCache!!
    }

    fun getSecondaryController(): InstreamController? {
        // Same lookup as for the primary break, using the secondary break; a missing break is
        // likewise not cached.
        if (secondaryControllerCache == null) {
            secondaryControllerCache = playlistHolder.getPlaylist().getSecondaryAdBreak()
                ?.let { controllerFactory.createAdBreakController(it) }
        }
        return secondaryControllerCache
    }
}
