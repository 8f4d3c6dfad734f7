package com.yandex.mobile.ads.impl

/**
 * An event a [MetricaReporter] sends: its name, its parameters and its report (JSON).
 */
class ReportEvent(
    val name: String,
    val params: MutableMap<String, Any?>,
    val report: String,
) {

    enum class Type(val value: String) {
        VIDEO_AD_START("video_ad_start"),
        VIDEO_AD_COMPLETE("video_ad_complete"),
    }
}
