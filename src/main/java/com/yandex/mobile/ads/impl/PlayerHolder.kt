package com.yandex.mobile.ads.impl

/** Holds the player the ads and the content play in, and the listeners its events go to. */
internal class PlayerHolder {

    private val listeners = mutableListOf<PlayerListenerWrapper<*>>()

    fun addListener(listener: PlayerListenerWrapper<*>) {
        listeners += listener
    }
}
