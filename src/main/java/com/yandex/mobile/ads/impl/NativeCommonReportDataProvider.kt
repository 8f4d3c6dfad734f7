package com.yandex.mobile.ads.impl

/**
 * Makes the report data of a native ad's response.
 */
interface NativeCommonReportDataProvider {

    fun createReportData(
        adResponse: AdResponse<*>,
        adConfiguration: AdConfiguration,
        nativeAdReportData: NativeAdReportData?,
    ): ReportData
}
