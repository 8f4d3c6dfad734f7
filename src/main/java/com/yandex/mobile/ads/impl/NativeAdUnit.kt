package com.yandex.mobile.ads.impl

/** One ad of a native response: its assets. */
internal class NativeAdUnit(val assets: List<NativeAdAsset>) {
    fun adType() = AdType.NATIVE
}
