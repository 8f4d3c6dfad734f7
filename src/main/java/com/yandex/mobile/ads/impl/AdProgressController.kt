package com.yandex.mobile.ads.impl

/** Follows the progress of the ad playing. */
internal class AdProgressController(
    private val adStateDataController: AdStateDataController, private val playerStateController: PlayerStateController,
)
