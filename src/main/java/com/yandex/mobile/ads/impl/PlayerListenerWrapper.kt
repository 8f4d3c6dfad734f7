package com.yandex.mobile.ads.impl

/** Wraps a listener of the ad player or of the content player for the player holder. */
internal class PlayerListenerWrapper<L>(private val listener: L)
