package com.yandex.mobile.ads.impl

import android.os.Handler

/** Watches the ad playing on the main thread: an ad that does not progress is reported and skipped. */
internal class AdPlaybackWatchdog(
    private val bindingControllerHolder: BindingControllerHolder,
    private val adStateDataController: AdStateDataController,
    private val adPlayerEventsController: AdPlayerEventsController, private val playerHolder: PlayerHolder,
    private val settingsProvider: AdsSdk, private val adInfoStorage: AdInfoStorage,
    private val adCompletionStorage: AdCompletionStorage, private val adGroupStateStorage: AdGroupStateStorage,
    private val adErrorReporter: AdErrorReporter, private val handler: Handler,
)
