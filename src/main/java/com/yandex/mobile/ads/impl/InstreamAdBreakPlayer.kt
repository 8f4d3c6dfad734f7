/*
 * Plays one instream ad break at a time by keeping at most one presenter. playAdBreak releases any
 * earlier presenter, builds a new one from the factory with the current ad views holder, and
 * starts it at once. playNext forwards the next preloaded video to that presenter, and
 * releasePresenter tears it down. If no views holder is available, no presenter exists, so later
 * playNext calls do nothing until a break starts with a holder.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class InstreamAdBreakPlayer(
    private val context: Context,
    sdkEnvironmentModule: SdkEnvironmentModule,
    private val instreamAdViewsHolderManager: InstreamAdViewsHolderManager,
    playerVolumeProvider: PlayerVolumeProvider,
    playerController: PlayerController,
    customUiElementsHolder: UiElementsHolder,
) {
    private val presenterFactory = PresenterFactory(
        sdkEnvironmentModule = sdkEnvironmentModule,
        playerVolumeProvider = playerVolumeProvider,
        playerController = playerController,
        customUiElementsHolder = customUiElementsHolder,
    )
    /**
     * Null when nothing is playing, after release, or when the last start found no views holder.
     */
    private var currentPresenter: AdBreakPresenter? = null

    fun playAdBreak(
        coreInstreamAdBreak: CoreInstreamAdBreak,
        videoAdInfo: PreloadedAdHolder<MediaFile>,
        videoTracker: VideoStartReporter,
        playbackListener: VastTimeoutTracker,
        imageProvider: ImageProvider,
    ) {
        // Releasing first means a new break never runs beside an older presenter.
        releasePresenter()

        // A null holder skips creation, and currentPresenter stays null after the release above.
        instreamAdViewsHolderManager.getAdViewsHolder()?.let { adViewsHolder ->
            currentPresenter = presenterFactory
                .createPresenter(
                    context = context.applicationContext,
                    adViewsHolder = adViewsHolder,
                    coreInstreamAdBreak = coreInstreamAdBreak,
                    firstVideoAdInfo = videoAdInfo,
                    videoTracker = videoTracker,
                    imageProvider = imageProvider,
                    playbackListener = playbackListener,
                )
                .also(AdBreakPresenter::start)
        }
    }

    fun releasePresenter() {
        currentPresenter?.release()
        currentPresenter = null
    }

    /**
     * Has no effect when no presenter is active.
     */
    fun playNext(nextVideo: PreloadedAdHolder<MediaFile>) {
        currentPresenter?.playNext(nextVideo)
    }
}
