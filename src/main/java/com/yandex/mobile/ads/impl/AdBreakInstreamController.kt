package com.yandex.mobile.ads.impl

/** The controller of one ad break (the preroll or the postroll). */
internal class AdBreakInstreamController(
    private val adBreak: CoreInstreamAdBreak,
    instreamAdViewHolderProvider: InstreamAdViewHolderProvider,
    videoPlaybackController: VideoPlaybackController,
) : InstreamController(instreamAdViewHolderProvider, videoPlaybackController) {

    override fun plays(adBreak: CoreInstreamAdBreak) = adBreak == this.adBreak
}
