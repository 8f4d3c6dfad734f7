package com.yandex.mobile.ads.impl

/**
 * A VAST offset ("00:00:05.500" or "25%"): a time in milliseconds or a percent of the duration.
 */
data class TrackingOffset(
    private val offsetType: OffsetType,
    private val offsetValue: Float,
) {

    fun getOffsetType(): OffsetType = offsetType

    fun getOffsetValue(): Float = offsetValue

    enum class OffsetType {
        MILLISECONDS,
        PERCENTS,
    }
}
