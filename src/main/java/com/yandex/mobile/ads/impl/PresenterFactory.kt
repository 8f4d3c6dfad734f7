package com.yandex.mobile.ads.impl

import android.content.Context

/** Makes the presenter of one ad break, playing in the views of the given holder through the shared player. */
internal class PresenterFactory(
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    playerVolumeProvider: PlayerVolumeProvider,
    private val playerController: PlayerController,
    private val customUiElementsHolder: UiElementsHolder,
) {

    fun createPresenter(
        context: Context,
        adViewsHolder: InstreamAdViewsHolder,
        coreInstreamAdBreak: CoreInstreamAdBreak,
        firstVideoAdInfo: PreloadedAdHolder<MediaFile>,
        videoTracker: VideoStartReporter,
        imageProvider: ImageProvider,
        playbackListener: VastTimeoutTracker,
    ) = AdBreakPresenter(
        context, sdkEnvironmentModule, adViewsHolder, coreInstreamAdBreak, firstVideoAdInfo, videoTracker,
        playbackListener, playerController, customUiElementsHolder,
    )
}
