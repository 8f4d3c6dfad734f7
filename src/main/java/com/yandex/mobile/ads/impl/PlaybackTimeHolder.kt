package com.yandex.mobile.ads.impl

/** Keeps the content's playback time, millis (-9223372036854775807: unset). */
internal class PlaybackTimeHolder(private val playbackTimeMillis: Long)
