package com.yandex.mobile.ads.impl

/** The ad schedule of an instream ad: its breaks in list order. */
class SchedulePlaylistItemsProvider(private val instreamAd: CoreInstreamAd) {

    fun getItems(): List<SchedulePlaylistItem> = instreamAd.getAdBreaks().map(::SchedulePlaylistItem)
}
