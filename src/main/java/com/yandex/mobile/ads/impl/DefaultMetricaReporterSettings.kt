package com.yandex.mobile.ads.impl

/**
 * The settings of a [MetricaReporter] whose maker has none of its own: the sender its events go out
 * under where there is no reporter key.
 */
internal object DefaultMetricaReporterSettings {

    val sender = "ads_sdk"
}
