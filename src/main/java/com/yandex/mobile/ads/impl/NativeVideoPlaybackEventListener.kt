package com.yandex.mobile.ads.impl

/** Hears a native video's completion and pause; the SDK's caller provides it. */
interface NativeVideoPlaybackEventListener {
    fun onVideoCompleted()

    fun onVideoPaused()
}
