// Stand-in for the ad SDK's public instream ad (com.yandex.mobile.ads.instream): a loaded ad, its breaks.
package com.yandex.mobile.ads.instream

interface InstreamAd {
    fun getAdBreaks(): List<InstreamAdBreak>
}
