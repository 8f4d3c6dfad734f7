package com.yandex.mobile.ads.impl

/**
 * A linear creative's skipoffset: from when on the ad may be skipped.
 */
data class SkipOffset(val offset: TrackingOffset)
