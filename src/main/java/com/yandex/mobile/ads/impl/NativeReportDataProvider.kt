package com.yandex.mobile.ads.impl

/**
 * A native ad's report data: the common data and the parameters its parsed response adds.
 */
internal class NativeReportDataProvider : NativeCommonReportDataProvider {

    override fun createReportData(
        adResponse: AdResponse<*>,
        adConfiguration: AdConfiguration,
        nativeAdReportData: NativeAdReportData?,
    ) = CommonReportDataProvider().createReportData(adResponse, adConfiguration).apply {
        addReportParameters(nativeAdReportData?.reportParameters())
    }
}
