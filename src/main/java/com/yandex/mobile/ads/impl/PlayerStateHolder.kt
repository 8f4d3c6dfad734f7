package com.yandex.mobile.ads.impl

/** Keeps the content player's state as last reported. */
internal class PlayerStateHolder
