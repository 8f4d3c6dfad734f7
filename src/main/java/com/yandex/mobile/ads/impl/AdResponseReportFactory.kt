/*
 * Builds the report data sent for an ad response: size fields, the response code, a response-type
 * label and the response's own report parameters.
 */
package com.yandex.mobile.ads.impl

internal class AdResponseReportFactory(
    private val reportDataProvider: ReportDataProvider,
) {
    fun createReport(
        code: Int,
        adConfiguration: AdConfiguration,
        responseReport: ResponseReport?,
    ): ReportData {
        val reportData = reportDataProvider.createReportData(responseReport?.result as AdResponse<*>?, adConfiguration)
        adConfiguration.sizeInfo()?.let { adRequestConfig ->
            reportData.addParam(adRequestConfig.sizeType().value(), "size_type")
            reportData.addParam(adRequestConfig.width, "width")
            reportData.addParam(adRequestConfig.height, "height")
        }
        // Code -1 is filed under "error_code" and any other value under "code", so 204 gives
        // code=204.
        val codeKey = if (code == -1) "error_code" else "code"
        reportData.addParam(code, codeKey)
        val adResponse = responseReport?.result as AdResponse<*>?
        val responseType = when {
            adResponse == null -> "empty"
            // Mediation data wins over ad data, so a response carrying both is reported as
            // "mediation".
            adResponse.mediationData() != null -> "mediation"
            adResponse.adData() != null -> "ad"
            else -> "empty"
        }
        reportData.addParam(responseType, "response_type")
        // Skipped when there is no report at all; a report whose result is null still passes null
        // here.
        if (responseReport != null) {
            reportData.addReportParameters(adResponse?.reportParameters())
        }
        return reportData
    }
}
