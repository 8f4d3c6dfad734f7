/*
 * Fires the creative's progress tracking URLs once the playback position reaches each one's
 * offset. Trackers are built at construction from progress events with a millisecond or percent
 * offset. Each is sent through ReportUrlSender and then removed, so it fires at most once.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * A listener for video progress events.
 */
internal class VideoAdProgressTracker(
    context: Context,
    videoAdInfo: PreloadedAdHolder<*>,
) : VideoProgressListener {
    /**
     * Keeps the application context rather than the one passed in.
     */
    private val context: Context = context.applicationContext
    private val progressTrackers = buildTrackers(videoAdInfo)

    override fun onVideoProgress(position: Long, duration: Long) {
        val iterator = progressTrackers.iterator()
        while (iterator.hasNext()) {
            val progressTracker = iterator.next()
            // Trackers whose delay exceeds the reported position wait for a later call.
            if (progressTracker.delay > position) continue
            ReportUrlSender.getOrCreate(context).sendReport(progressTracker.trackingUrl)
            // With trackers at 2000 and 5000 ms, a call at position 3000 sends and removes the
            // first, while the second waits.
            iterator.remove()
        }
    }

    private fun buildTrackers(videoAdInfo: PreloadedAdHolder<*>): MutableList<TrackingUrlEntry> {
        val creative = videoAdInfo.creative
        val durationMillis = creative.durationMillis

        return creative.trackingEvents
            .filter { event -> "progress" == event.getEventName() }
            .mapNotNull { event ->
                event.getOffset()?.let { offset ->
                    val positionMillis = when (offset.getOffsetType()) {
                        TrackingOffset.OffsetType.MILLISECONDS -> offset.getOffsetValue().toLong()
                        TrackingOffset.OffsetType.PERCENTS -> (offset.getOffsetValue() / 100 * durationMillis).toLong()
                        else -> null
                    }

                    // Events with no offset or another offset type yield null and are dropped.
                    positionMillis?.let { TrackingUrlEntry(event.getUrl(), it) }
                }
            }
            .toMutableList()
    }
}
