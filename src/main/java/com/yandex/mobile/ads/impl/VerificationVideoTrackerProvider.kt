package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Makes the OM SDK tracker of a video ad's verifications, or none; the SDK's caller hands it in.
 */
internal interface VerificationVideoTrackerProvider {

    fun createTracker(
        context: Context,
        videoAdPosition: VideoAdPosition,
        skipInfo: SkipInfo,
        verifications: List<AdVerification>,
    ): VideoTracker?
}
