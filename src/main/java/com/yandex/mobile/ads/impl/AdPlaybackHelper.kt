package com.yandex.mobile.ads.impl

import android.view.View

/** Gives the adapter's video view to playback, null unless it is a view. */
internal class AdPlaybackHelper(private val videoViewAdapter: VideoViewAdapter) : VideoViewProvider {
    override fun getVideoView() = videoViewAdapter.videoView as? View
}
