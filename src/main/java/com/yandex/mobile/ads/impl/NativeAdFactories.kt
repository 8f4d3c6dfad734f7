package com.yandex.mobile.ads.impl

/** The factory of each native ad unit (null where a unit has none). */
internal fun interface NativeAdFactories {
    fun factoryFor(nativeAdUnit: NativeAdUnit): NativeAdFactory?
}
