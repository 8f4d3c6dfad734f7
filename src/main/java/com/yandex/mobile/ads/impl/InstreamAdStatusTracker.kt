/*
 * Tracks a status for each video ad, reporting NONE for ads that were never set or have been
 * cleared.
 */
package com.yandex.mobile.ads.impl

internal class InstreamAdStatusTracker(
    var player: InstreamAdPlayer?,
) {
    private val statuses = mutableMapOf<VideoAd, InstreamAdStatus>()

    /**
     * True when at least one tracked ad is PLAYING or PAUSED; no other status counts.
     */
    fun hasActiveAds(): Boolean {
        val statuses = statuses.values.toList()
        return statuses.contains(InstreamAdStatus.PLAYING) ||
            statuses.contains(InstreamAdStatus.PAUSED)
    }

    fun clearStatuses() {
        statuses.clear()
    }

    fun getStatus(videoAd: VideoAd): InstreamAdStatus = statuses[videoAd] ?: InstreamAdStatus.NONE

    fun setStatus(videoAd: VideoAd, status: InstreamAdStatus) {
        statuses[videoAd] = status
    }
}
