package com.yandex.mobile.ads.impl

/**
 * One analytics event: its name and parameters.
 */
class Report(
    private val eventName: String,
    private val eventParams: Map<String, Any?>,
) {

    constructor(reportType: ReportType, eventParams: Map<String, Any?>) : this(reportType.typeName, eventParams)

    fun eventName(): String = eventName

    fun eventParams(): Map<String, Any?> = eventParams

    enum class ReportType(val typeName: String) {
        VAST_WRAPPER_REQUEST("vast_wrapper_request"),
        VAST_WRAPPER_RESPONSE("vast_wrapper_response"),
    }

    /** How a request was answered, by the name reports give it. */
    enum class ResponseStatus(private val statusName: String) {
        NO_ADS("no_ads"),
        SUCCESS("success"),
        ERROR("error");

        fun statusName(): String = statusName
    }
}
