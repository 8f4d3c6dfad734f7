package com.yandex.mobile.ads.impl

/** The controller of the playlist: any break of it that has no controller of its own. */
internal class PlaylistInstreamController(
    private val playlist: InstreamAdPlaylist,
    instreamAdViewHolderProvider: InstreamAdViewHolderProvider,
    videoPlaybackController: VideoPlaybackController,
) : InstreamController(instreamAdViewHolderProvider, videoPlaybackController) {

    override fun plays(adBreak: CoreInstreamAdBreak) = adBreak in playlist.adBreaks
}
