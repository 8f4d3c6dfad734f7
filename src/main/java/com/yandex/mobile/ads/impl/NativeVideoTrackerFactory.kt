/*
 * Creates a video tracker for the media content's video ad, or returns null when there is none;
 * one event controller fills both controller arguments.
 */
package com.yandex.mobile.ads.impl

internal class NativeVideoTrackerFactory constructor(
    private val videoEventController: VideoEventController,
    private val nativeMediaContent: NativeMediaContent
) {
    fun createMediaTracker(): NativeVideoTracker? {
        val videoAd = nativeMediaContent.videoAd
        return if (videoAd != null) {
            NativeVideoTracker(videoAd, videoEventController, videoEventController)
        } else {
            null
        }
    }
}
