package com.yandex.mobile.ads.impl

/** Holds the playlist of an instream ad's breaks for the content video player, made once. */
internal class InstreamAdPlaylistHolder(
    private val instreamVideoAd: CoreInstreamAd,
    private val videoPlayerController: VideoPlayerController,
) {
    private val adPlaylist by lazy { InstreamAdPlaylist(instreamVideoAd.getAdBreaks().sortedBy { it.adBreak.position }) }

    fun getPlaylist(): InstreamAdPlaylist = adPlaylist
}
