package com.yandex.mobile.ads.impl

/** Hands out the factories of the native ads; the SDK's caller provides it. */
internal fun interface NativeAdFactoriesProvider {
    fun nativeAdFactories(): NativeAdFactories
}
