package com.yandex.mobile.ads.impl

/** The player an instream VAST ad plays in, as far as its controls read it: its volume (0f muted). */
internal class InstreamVastAdPlayer(private val playerVolumeProvider: PlayerVolumeProvider) {

    val volume: Float
        get() = playerVolumeProvider.volume
}
