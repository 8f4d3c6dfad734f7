package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Plays the video ads of one ad break through the player in the ad view of the break's controller (its
 * own or the playlist's): each ad's start and end go to the playback listener, a click on the view
 * opens the ad's click-through target, and once the break's last ad has ended the content goes on.
 */
internal class AdBreakPresenter(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    adViewsHolder: InstreamAdViewsHolder,
    private val coreInstreamAdBreak: CoreInstreamAdBreak,
    private var videoAdInfo: PreloadedAdHolder<MediaFile>,
    private val videoTracker: VideoStartReporter,
    private val playbackListener: VastTimeoutTracker,
    private val playerController: PlayerController,
    private val customUiElementsHolder: UiElementsHolder,
) {
    private val instreamController = listOfNotNull(adViewsHolder.getPrimaryController(), adViewsHolder.getSecondaryController())
        .find { it.plays(coreInstreamAdBreak) } ?: adViewsHolder.getDefaultController()
    private val adView = instreamController.getAdView()

    fun start() {
        customUiElementsHolder.setUiElements(adView)
        play()
    }

    fun playNext(nextVideo: PreloadedAdHolder<MediaFile>) {
        videoAdInfo = nextVideo
        play()
    }

    fun release() {
        playerController.stop()
        adView.setOnClickListener(null)
    }

    private fun play() {
        val ad = videoAdInfo
        adView.setOnClickListener(VideoClickListener(context, sdkEnvironmentModule, coreInstreamAdBreak, ad,
            videoTracker, playbackListener, VideoClicks(ad.creative.clickThroughUrl)))
        playerController.play(ad.mediaFile, ad.creative.durationMillis.toLong(), {
            videoTracker.trackStart()
            playbackListener.onAdStarted(ad.vastVideoAd)
        }, {
            playbackListener.onAdCompleted(ad.vastVideoAd)
            if (ad.vastVideoAd == coreInstreamAdBreak.videoAds.last()) instreamController.resumeContent()
        })
    }
}
