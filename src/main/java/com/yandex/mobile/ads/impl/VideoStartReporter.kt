package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Sends a video ad's VAST tracking URLs for its events: its creatives' (click: their <ClickTracking>
 * URLs, kept as "clickTracking") and its own.
 */
internal class VideoStartReporter(private val context: Context, private val videoAd: VideoAd) {

    fun trackClick() = track("clickTracking")

    fun trackStart() = track("start")

    private fun track(event: String) {
        (videoAd.creatives.flatMap { it.trackingUrls[event].orEmpty() } + videoAd.trackingUrls[event].orEmpty())
            .forEach { ReportUrlSender.getOrCreate(context).sendReport(it) }
    }
}
