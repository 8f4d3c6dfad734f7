package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Reports what a mediated network's adapter did as an analytics event: the network's adapter and
 * name with the report data.
 */
class MediatedAdapterReporter(private val eventReporter: EventReporter) {

    fun report(context: Context, mediationNetwork: MediationNetwork, reportData: Map<String, Any>, networkName: String?) {
        eventReporter.reportEvent(Report("mediation_adapter_event", reportData + mapOf(
            "adapter" to mediationNetwork.adapter,
            "network_name" to (networkName ?: mediationNetwork.name),
        )))
    }
}
