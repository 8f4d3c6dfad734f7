package com.yandex.mobile.ads.impl

/** One entry of the ad schedule: a loaded break at its position in the content. */
class SchedulePlaylistItem(private val adBreak: CoreInstreamAdBreak) {

    fun getAdBreak(): CoreInstreamAdBreak = adBreak

    fun getAdBreakPosition(): Long = adBreak.adBreak.position
}
