package com.yandex.mobile.ads.impl

/**
 * Tracks a creative's playback for its verification.
 */
internal class VerificationTracker(
    creative: VastCreative,
    videoAdContext: VideoAdContext,
    deviceVideoInfo: DeviceVideoInfo,
) : VideoTracker
