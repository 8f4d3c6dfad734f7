package com.yandex.mobile.ads.impl

/** Playback settings: whether a completed video's replay presenter is attached later, not at once. */
interface PlaybackConfig {
    fun shouldDelayRestore(): Boolean
}
