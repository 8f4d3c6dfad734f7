package com.yandex.mobile.ads.impl

/** Hears that a native video view is ready (attached to its window). */
internal interface NativeVideoViewReadyListener {
    fun onNativeVideoViewReady(nativeVideoView: VideoTextureContainer)
}
