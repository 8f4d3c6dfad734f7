package com.yandex.mobile.ads.impl

/** Tracks a native ad's video ad through its video event controllers. */
internal class NativeVideoTracker(
    val videoAd: VideoAd2,
    val videoEventController: VideoEventController,
    val playbackEventController: VideoEventController,
)
