package com.yandex.mobile.ads.impl

/**
 * An instream ad's breaks in the order of their positions: the preroll is the primary break, played
 * before the content, the postroll the secondary one, played after it (null: the ad has none).
 */
internal class InstreamAdPlaylist(val adBreaks: List<CoreInstreamAdBreak>) {

    fun getPrimaryAdBreak(): CoreInstreamAdBreak? = adBreaks.find { it.adBreak.type == "preroll" }

    fun getSecondaryAdBreak(): CoreInstreamAdBreak? = adBreaks.find { it.adBreak.type == "postroll" }
}
