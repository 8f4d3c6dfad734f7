/*
 * Builds the request and response reports for VAST wrapper loading, each starting from the common
 * report parameters.
 */
package com.yandex.mobile.ads.impl

internal class VastWrapperReportProvider(
    private val reportParametersProvider: ReportParametersProvider
) {

    fun createRequestReport(request: Any): Report {
        // Throws ClassCastException unless the request is a VideoAd.
        request as VideoAd
        val commonParams = reportParametersProvider.parameters()
        val reportType = Report.ReportType.VAST_WRAPPER_REQUEST
        return Report(reportType, commonParams)
    }

    fun createResponseReport(response: ParsedResponse<List<*>>?, status: Int, request: Any): Report {
        request as VideoAd
        val receivedInlines = response?.result
        // 204 means no ads; 200 with a non-null list means no ads if the list is empty and success
        // otherwise; anything else, including 200 with a null result, is an error.
        val responseStatus = if (204 == status){
            Report.ResponseStatus.NO_ADS
        } else if (receivedInlines !=null && status == 200) {
            if (receivedInlines.isEmpty()) {
                Report.ResponseStatus.NO_ADS
            } else Report.ResponseStatus.SUCCESS
        } else {
            Report.ResponseStatus.ERROR
        }

        // The response report adds only the status name to the common parameters.
        val commonParams = reportParametersProvider.parameters()
        val reportType = Report.ReportType.VAST_WRAPPER_RESPONSE
        val reportParams = commonParams + mapOf(
            "status" to responseStatus.statusName(),
        )

        return Report(reportType, reportParams)
    }

}
