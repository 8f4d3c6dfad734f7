package com.yandex.mobile.ads.impl

/**
 * The report data every ad's reports start with: its block id and ad type.
 */
class CommonReportDataProvider {

    fun createReportData(adResponse: AdResponse<*>?, adConfiguration: AdConfiguration): ReportData =
        ReportData(AdTypeParametersProvider(adConfiguration).parameters().toMutableMap<String, Any?>())
}
