package com.yandex.mobile.ads.impl

/** Listens to the ad player: its state goes to the player state. */
internal class AdPlayerListener(
    private val adInfoStorage: AdInfoStorage, private val playerStateController: PlayerStateController,
    private val playerStateHolder: PlayerStateHolder, private val playerHolder: PlayerHolder,
)
