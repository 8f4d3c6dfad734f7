package com.yandex.mobile.ads.impl

/** Reads the position of the player the holder holds. */
internal class PlayerPositionProvider(private val playerHolder: PlayerHolder)
