package com.yandex.mobile.ads.impl

/**
 * Reads a creative's skip offset: a time, or a percent of its duration.
 */
internal class SkipInfoParser {

    fun parse(creative: VastCreative): SkipInfo {
        val offset = creative.skipOffset?.offset ?: return SkipInfo(null)
        val millis = when (offset.getOffsetType()) {
            TrackingOffset.OffsetType.MILLISECONDS -> offset.getOffsetValue()
            TrackingOffset.OffsetType.PERCENTS -> offset.getOffsetValue() / 100 * creative.durationMillis
        }
        return SkipInfo(millis.toLong())
    }
}
