package com.yandex.mobile.ads.impl

/** The content player's volume, 0f to 1f, that the ads play at. */
internal class PlayerVolumeProvider(var volume: Float = 1f)
