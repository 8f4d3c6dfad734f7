package com.yandex.mobile.ads.impl

import android.view.ViewGroup

/** Plays instream ads in the app's ad view; once a break has ended, the content's playback goes on. */
internal abstract class InstreamController(
    private val instreamAdViewHolderProvider: InstreamAdViewHolderProvider,
    private val videoPlaybackController: VideoPlaybackController,
) {
    fun getAdView(): ViewGroup = instreamAdViewHolderProvider.getAdView()

    fun resumeContent() = videoPlaybackController.startPlayback()

    /** Whether the break is one this controller plays. */
    abstract fun plays(adBreak: CoreInstreamAdBreak): Boolean
}
