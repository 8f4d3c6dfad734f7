package com.yandex.mobile.ads.impl

/** Makes the player that instream ads play in. */
internal class AdPlayerCreator
