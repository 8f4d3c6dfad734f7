package com.yandex.mobile.ads.impl

/** Plays the ads of an ad group in turn. */
internal class AdGroupPlaybackController(
    private val adStateDataController: AdStateDataController, private val adPositionCalculator: AdPositionCalculator,
    private val videoCompletionNotifier: VideoCompletionNotifier, private val adInfoStorage: AdInfoStorage,
    private val adGroupStateStorage: AdGroupStateStorage,
)
