package com.yandex.mobile.ads.impl

/**
 * A parsed native ad response as its reports see it: the parameters it adds to them.
 */
interface NativeAdReportData {

    fun reportParameters(): Map<String, Any?>
}
