package com.yandex.mobile.ads.impl

/** Handles the player's loading state while an ad plays; a failed load is reported. */
internal class PlayerLoadingHandler(
    private val adInfoStorage: AdInfoStorage, private val adPlayerEventsController: AdPlayerEventsController,
    private val adErrorReporter: AdErrorReporter,
)
