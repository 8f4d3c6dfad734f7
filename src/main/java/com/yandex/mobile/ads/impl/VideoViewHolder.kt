package com.yandex.mobile.ads.impl

/** Tells its listener when the adapter's video view is attached, until cleared. */
internal class VideoViewHolder(videoViewAdapter: VideoViewAdapter, videoViewReadyListener: NativeVideoViewReadyListener) {
    private val videoView = videoViewAdapter.videoView as? VideoTextureContainer

    init {
        videoView?.setOnAttachStateChangeListener(object : AttachStateListener {
            override fun onAttached() = videoViewReadyListener.onNativeVideoViewReady(videoView)

            override fun onDetached() = Unit
        })
    }

    fun clear() {
        videoView?.setOnAttachStateChangeListener(null)
    }
}
