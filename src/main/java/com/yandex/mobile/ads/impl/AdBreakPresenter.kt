package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.ViewGroup

/**
 * Plays the video ads of one ad break through the player in the ad's views: each ad's start and end
 * go to the playback listener, a click on the views opens the ad's click-through target.
 */
internal class AdBreakPresenter(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val adViewsHolder: ViewGroup,
    private val coreInstreamAdBreak: CoreInstreamAdBreak,
    private var videoAdInfo: PreloadedAdHolder<MediaFile>,
    private val videoTracker: VideoStartReporter,
    private val playbackListener: VastTimeoutTracker,
    private val playerController: PlayerController,
    private val customUiElementsHolder: UiElementsHolder,
) {

    fun start() {
        customUiElementsHolder.setUiElements(adViewsHolder)
        play()
    }

    fun playNext(nextVideo: PreloadedAdHolder<MediaFile>) {
        videoAdInfo = nextVideo
        play()
    }

    fun release() {
        playerController.stop()
        adViewsHolder.setOnClickListener(null)
    }

    private fun play() {
        val ad = videoAdInfo
        adViewsHolder.setOnClickListener(VideoClickListener(context, sdkEnvironmentModule, coreInstreamAdBreak, ad,
            videoTracker, playbackListener, VideoClicks(ad.creative.clickThroughUrl)))
        playerController.play(ad.mediaFile, ad.creative.durationMillis.toLong(), {
            videoTracker.trackStart()
            playbackListener.onAdStarted(ad.vastVideoAd)
        }, { playbackListener.onAdCompleted(ad.vastVideoAd) })
    }
}
