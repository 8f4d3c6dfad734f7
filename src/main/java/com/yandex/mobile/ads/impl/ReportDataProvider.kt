/*
 * Builds report data, sending native responses to the native provider and everything else,
 * including a null response, to the common one.
 */
package com.yandex.mobile.ads.impl

class ReportDataProvider(
    private val commonReportDataProvider: CommonReportDataProvider,
    private val nativeCommonReportDataProvider: NativeCommonReportDataProvider,
) {

    constructor() : this(CommonReportDataProvider(), NativeReportDataProvider())

    fun createReportData(adResponse: AdResponse<*>?, adConfiguration: AdConfiguration): ReportData {
        return when {
            // Response data that is not NativeAdReportData becomes null through the as? cast
            // rather than throwing.
            adResponse != null && adResponse.getAdType() === AdType.NATIVE ->
                nativeCommonReportDataProvider.createReportData(
                    adResponse,
                    adConfiguration,
                    adResponse.getResponseData() as? NativeAdReportData
                )
            else -> commonReportDataProvider.createReportData(adResponse, adConfiguration)
        }
    }
}
