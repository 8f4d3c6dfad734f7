package com.yandex.mobile.ads.impl

/** Places the ad groups on the content's timeline. */
internal class AdTimelineController(
    private val bindingControllerHolder: BindingControllerHolder, private val adGroupStateStorage: AdGroupStateStorage,
    private val playbackTimeHolder: PlaybackTimeHolder, private val positionProviderHolder: PositionProviderHolder,
)
