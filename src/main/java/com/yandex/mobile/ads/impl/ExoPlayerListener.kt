package com.yandex.mobile.ads.impl

/** Takes the content player's events to their handlers. */
internal class ExoPlayerListener(
    private val bindingControllerHolder: BindingControllerHolder, private val playerHolder: PlayerHolder,
    private val positionDiscontinuityHandler: PositionDiscontinuityHandler,
    private val playerErrorHandler: PlayerErrorHandler, private val playerLoadingHandler: PlayerLoadingHandler,
    private val timelineChangeHandler: TimelineChangeHandler,
    private val playerStateChangeHandler: PlayerStateChangeHandler,
)
