package com.yandex.mobile.ads.impl

/** Tracks a native ad's video ad through its video event controllers. */
internal class NativeVideoTracker(
    val videoAd: VideoAd,
    val videoEventController: VideoEventController,
    val playbackEventController: VideoEventController,
)
