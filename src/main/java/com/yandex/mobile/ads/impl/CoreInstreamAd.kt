package com.yandex.mobile.ads.impl

/** A loaded instream ad: its loaded ad breaks. */
class CoreInstreamAd(private val adBreaks: List<CoreInstreamAdBreak>) {

    fun getAdBreaks(): List<CoreInstreamAdBreak> = adBreaks
}
