package com.yandex.mobile.ads.impl

/** Reads the playback state of the player the holder holds. */
internal class PlaybackStateProvider(private val playerHolder: PlayerHolder)
