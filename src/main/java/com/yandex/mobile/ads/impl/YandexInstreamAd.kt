/*
 * Wraps a core instream ad as the public InstreamAd, converting each core ad break into a public
 * break wrapper. Equality, hash code and string form depend on the wrapped ad alone.
 */
package com.yandex.mobile.ads.impl

import com.yandex.mobile.ads.instream.InstreamAd
import com.yandex.mobile.ads.instream.InstreamAdBreak

class YandexInstreamAd(private val coreInstreamAd: CoreInstreamAd) : InstreamAd {

    override fun getAdBreaks(): List<InstreamAdBreak> {
        // A new list of new wrappers is built on each call, in the core ad's order.
        return coreInstreamAd.getAdBreaks().map { coreInstreamAdBreak ->
            YandexInstreamAdBreak(coreInstreamAdBreak)
        }
    }

    fun getCoreInstreamAd(): CoreInstreamAd {
        return coreInstreamAd
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YandexInstreamAd) return false

        if (coreInstreamAd != other.coreInstreamAd) return false

        return true
    }

    override fun hashCode(): Int {
        return coreInstreamAd.hashCode()
    }

    override fun toString(): String {
        return "YandexInstreamAd(coreInstreamAd=$coreInstreamAd)"
    }
}
