package com.yandex.mobile.ads.impl

/**
 * A parsed native ad response: its assets. Its reports name them.
 */
internal data class NativeAdResponse(val assets: List<NativeAdAsset>) : NativeAdReportData {

    override fun reportParameters() = mapOf<String, Any?>("assets" to assets.map { it.name })
}
