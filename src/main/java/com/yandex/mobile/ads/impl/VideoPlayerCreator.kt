package com.yandex.mobile.ads.impl

/** Makes the player of the content video the ads play around. */
internal class VideoPlayerCreator
