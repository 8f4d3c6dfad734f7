package com.yandex.mobile.ads.impl

/**
 * A parsed native ad response: its assets, which make its one ad. Its reports name them.
 */
internal data class NativeAdResponse(val assets: List<NativeAdAsset>) : NativeAdReportData {

    fun nativeAds() = listOf(NativeAdUnit(assets))

    override fun reportParameters() = mapOf<String, Any?>("assets" to assets.map { it.name })
}
