package com.yandex.mobile.ads.impl

/** The settings ads play with, one for the process. */
internal class AdPlaybackSettings private constructor() {

    companion object {
        private val instance = AdPlaybackSettings()

        fun getInstance() = instance
    }
}
