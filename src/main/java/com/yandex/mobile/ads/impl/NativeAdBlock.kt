package com.yandex.mobile.ads.impl

/** A native ad response with the ad server's answer it came from. */
internal class NativeAdBlock(val adResponse: AdResponse<String>, private val nativeAdResponse: NativeAdResponse) {
    fun nativeAdResponse() = nativeAdResponse
}
