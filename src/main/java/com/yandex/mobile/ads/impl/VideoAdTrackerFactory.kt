/*
 * Builds the tracker set for one video ad. It holds a verification tracker and a playback tracker,
 * plus a verification video tracker when the provider yields one for the ad's position, skip info
 * and verifications.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class VideoAdTrackerFactory(
    private val verificationVideoTrackerProvider: VerificationVideoTrackerProvider,
    private val skipInfoParser: SkipInfoParser,
) {

    constructor(
        verificationVideoTrackerProvider: VerificationVideoTrackerProvider,
    ) : this(
        verificationVideoTrackerProvider = verificationVideoTrackerProvider,
        skipInfoParser = SkipInfoParser(),
    )

    fun createVideoTrackers(
        context: Context,
        videoAdInfo: PreloadedAdHolder<*>,
        videoAdPosition: VideoAdPosition,
    ): VideoAdTrackers {
        // One context and one device info object are shared by the verification and playback
        // trackers.
        val videoAdContext = VideoAdContext(context)
        val deviceVideoInfo = DeviceVideoInfo(context)
        val trackers = TrackerList().apply {
            add(
                VerificationTracker(
                    creative = videoAdInfo.creative,
                    videoAdContext = videoAdContext,
                    deviceVideoInfo = deviceVideoInfo,
                ),
            )
            add(
                VideoPlaybackTracker(
                    vastVideoAd = videoAdInfo.vastVideoAd,
                    videoAdContext = videoAdContext,
                )
            )

            // Skip info parsed from the creative goes to the provider, together with the VAST ad's
            // verification list; the provider may return null.
            val skipInfo = skipInfoParser.parse(videoAdInfo.creative)
            val verifications = videoAdInfo.vastVideoAd.adVerifications
            val omSdkTracker =
                verificationVideoTrackerProvider.createTracker(context, videoAdPosition, skipInfo, verifications)
            // A null tracker is left out, so the list holds two or three trackers.
            if (omSdkTracker != null) {
                add(omSdkTracker)
            }
        }
        return VideoAdTrackers(trackers)
    }
}
