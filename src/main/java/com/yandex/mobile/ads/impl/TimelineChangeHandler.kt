package com.yandex.mobile.ads.impl

/** Handles a change of the content's timeline. */
internal class TimelineChangeHandler(
    private val adGroupStateStorage: AdGroupStateStorage, private val playerStateController: PlayerStateController,
    private val adTimelineController: AdTimelineController,
    private val playerStateChangeHandler: PlayerStateChangeHandler, private val playerStateHolder: PlayerStateHolder,
    private val playbackTimeHolder: PlaybackTimeHolder, private val timelineValidator: TimelineValidator,
)
