package com.yandex.mobile.ads.impl

/** Makes the listener that the content player's events reach. */
internal class ExoPlayerListenerCreator
