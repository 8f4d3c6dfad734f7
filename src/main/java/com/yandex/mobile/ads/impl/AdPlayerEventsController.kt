package com.yandex.mobile.ads.impl

/** Sends the ad player's events through the notifier. */
internal class AdPlayerEventsController(private val adPlayerEventsNotifier: AdPlayerEventsNotifier)
