/*
 * Handles a click on an instream video: it reports the click, notifies the playback listener, and
 * opens the click-through URL, if any, after passing it through the URL modifier. The presenter
 * that opens URLs is created once, at construction.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.View

/**
 * A listener for video click events.
 */
internal class VideoClickListener internal constructor(
    context: Context,
    sdkEnvironmentModule: SdkEnvironmentModule,
    coreInstreamAdBreak: CoreInstreamAdBreak,
    private val videoAdInfo: PreloadedAdHolder<MediaFile>,
    private val videoTracker: VideoStartReporter,
    private val playbackListener: InstreamAdPlaybackListener,
    private val videoClicks: VideoClicks,
    openUrlHandlerProvider: InstreamAdPresenterCreator,
    private val urlModifier: UrlModifier,
) : View.OnClickListener {

    /**
     * Convenience constructor that builds the presenter creator from the context, environment
     * module, ad break and ad, plus a URL modifier from the context.
     */
    constructor(
        context: Context,
        sdkEnvironmentModule: SdkEnvironmentModule,
        coreInstreamAdBreak: CoreInstreamAdBreak,
        videoAdInfo: PreloadedAdHolder<MediaFile>,
        videoTracker: VideoStartReporter,
        playbackListener: InstreamAdPlaybackListener,
        videoClicks: VideoClicks,
    ) : this(
        context = context,
        sdkEnvironmentModule = sdkEnvironmentModule,
        coreInstreamAdBreak = coreInstreamAdBreak,
        videoAdInfo = videoAdInfo,
        videoTracker = videoTracker,
        playbackListener = playbackListener,
        videoClicks = videoClicks,
        openUrlHandlerProvider = InstreamAdPresenterCreator(
            context, sdkEnvironmentModule, coreInstreamAdBreak, videoAdInfo
        ),
        urlModifier = UrlModifier(context),
    )

    private val openUrlHandler = openUrlHandlerProvider.createPresenter()

    /**
     * Called when the video view is clicked.
     */
    override fun onClick(v: View) {
        // Tracking and the listener notification happen even when there is no click-through URL to
        // open.
        videoTracker.trackClick()
        playbackListener.onAdClicked(videoAdInfo.vastVideoAd)
        val clickThroughUrl = videoClicks.getClickThroughUrl()
        // Opening an external link.
        if (!clickThroughUrl.isNullOrEmpty()) {
            val url = urlModifier.modify(clickThroughUrl)
            openUrlHandler.openUrl(url)
        }
    }
}
