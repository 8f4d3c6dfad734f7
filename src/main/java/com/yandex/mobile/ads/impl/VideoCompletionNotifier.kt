package com.yandex.mobile.ads.impl

/** Tells when the content video has reached its end (the postroll's turn). */
internal class VideoCompletionNotifier(
    private val adGroupStateStorage: AdGroupStateStorage, private val playbackTimeHolder: PlaybackTimeHolder,
    private val positionProviderHolder: PositionProviderHolder,
    private val videoEventsController: VideoEventsController, private val videoDurationProvider: VideoDurationProvider,
)
