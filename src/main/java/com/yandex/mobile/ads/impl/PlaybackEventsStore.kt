package com.yandex.mobile.ads.impl

/** The actions registered to run when a playback is requested, run in order. */
internal class PlaybackEventsStore {
    private val startActions = mutableListOf<() -> Unit>()

    fun addStartAction(action: () -> Unit) {
        startActions += action
    }

    fun onPlaybackRequested() = startActions.forEach { it() }
}
