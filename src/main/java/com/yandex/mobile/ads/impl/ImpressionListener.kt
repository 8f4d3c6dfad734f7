package com.yandex.mobile.ads.impl

/** Hears an ad's impression. */
interface ImpressionListener {
    fun notifyImpression()
}
