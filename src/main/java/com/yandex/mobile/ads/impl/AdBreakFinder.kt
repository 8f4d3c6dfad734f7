/*
 * Finds the ad break to play at a given playback time. It walks the scheduled playlist items in
 * order and returns the first break that is placed near that time and whose status is PREPARED, or
 * null if none qualifies.
 */
package com.yandex.mobile.ads.impl

import kotlin.math.abs

class AdBreakFinder(
    private val schedulePlaylistItemsProvider: SchedulePlaylistItemsProvider,
    private val adBreakStatusController: AdBreakStatusController
) {

    companion object {

        private const val VALID_AD_BREAK_POSITION_MILLIS = 200L
    }

    fun findAdBreak(time: Long): CoreInstreamAdBreak? {
        val schedulePlaylistItems = schedulePlaylistItemsProvider.getItems()
        for (schedulePlaylistItem in schedulePlaylistItems) {
            val chosenAdBreak = schedulePlaylistItem.getAdBreak()
            // The window is strict on both sides: for time 1000, positions 801 to 1199 match,
            // while 800 and 1200 do not.
            val validPosition =
                abs(schedulePlaylistItem.getAdBreakPosition() - time) < VALID_AD_BREAK_POSITION_MILLIS
            val chosenAdBreakStatus = adBreakStatusController.getStatus(chosenAdBreak)

            if (validPosition && AdBreakStatus.PREPARED == chosenAdBreakStatus) {
                return chosenAdBreak
            }
        }

        return null
    }
}
