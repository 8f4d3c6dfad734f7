package com.yandex.mobile.ads.impl

/** Holds the app's listener of the video ads' events. */
internal class VideoAdListenerHolder
