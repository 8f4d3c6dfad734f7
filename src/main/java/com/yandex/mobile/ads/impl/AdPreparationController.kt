package com.yandex.mobile.ads.impl

/** Prepares an ad to play: its media file picked, its playback started. */
internal class AdPreparationController(
    private val adStateDataController: AdStateDataController, private val adPlaybackStarter: AdPlaybackStarter,
    private val mediaFileSelector: MediaFileSelector,
)
