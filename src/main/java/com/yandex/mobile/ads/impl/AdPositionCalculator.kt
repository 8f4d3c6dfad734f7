package com.yandex.mobile.ads.impl

/** Works out where in the schedule the playback is, from the held positions and the playback time. */
internal class AdPositionCalculator(
    private val positionProviderHolder: PositionProviderHolder, private val playbackTimeHolder: PlaybackTimeHolder,
)
