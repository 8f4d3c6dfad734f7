package com.yandex.mobile.ads.impl

/**
 * The parameters of one report, by name.
 */
class ReportData(val params: MutableMap<String, Any?> = HashMap()) {

    /** Sets the parameter [key] to [value] (the value comes first). */
    fun addParam(value: Any?, key: String) {
        params[key] = value
    }

    fun getReportParameters(): Map<String, Any?> = params

    fun addReportParameters(reportParameters: Map<String, Any?>?) {
        reportParameters?.let(params::putAll)
    }
}
