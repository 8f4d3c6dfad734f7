package com.yandex.mobile.ads.impl

/** Tells the ad player's events, placed by the calculator, to those listening. */
internal class AdPlayerEventsNotifier(private val adPositionCalculator: AdPositionCalculator)
