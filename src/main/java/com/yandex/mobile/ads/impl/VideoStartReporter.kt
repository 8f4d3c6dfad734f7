package com.yandex.mobile.ads.impl

import android.content.Context

/** Sends a video ad's VAST tracking URLs for its events (click: its "clickTracking" URLs). */
internal class VideoStartReporter(private val context: Context, private val videoAd: VideoAd2) {

    fun trackClick() = track("clickTracking")

    fun trackStart() = track("start")

    private fun track(event: String) {
        videoAd.trackingUrls[event]?.forEach { ReportUrlSender.getOrCreate(context).sendReport(it) }
    }
}
