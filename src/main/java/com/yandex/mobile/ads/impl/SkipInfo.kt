package com.yandex.mobile.ads.impl

/**
 * From when on a video ad may be skipped, in milliseconds; null where it may not be.
 */
internal data class SkipInfo(val skipOffsetMillis: Long?)
