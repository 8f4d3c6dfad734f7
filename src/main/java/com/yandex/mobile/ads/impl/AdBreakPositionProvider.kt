package com.yandex.mobile.ads.impl

/** Reads where the ad breaks sit in the content. */
internal class AdBreakPositionProvider(private val playbackTimeHolder: PlaybackTimeHolder)
