package com.yandex.mobile.ads.impl

import org.json.JSONObject

/**
 * Builds an event's report.
 */
internal object ReportDataBuilder {

    /** JSON: the event's [type] under [typeKey]; the report data's parameters and [params] under [dataKey]. */
    fun build(
        reportData: ReportData,
        type: ReportEvent.Type,
        typeKey: String,
        params: Map<String, Any?>,
        dataKey: String,
    ): String = JSONObject().put(typeKey, type.value).put(dataKey, JSONObject(reportData.params + params)).toString()
}
