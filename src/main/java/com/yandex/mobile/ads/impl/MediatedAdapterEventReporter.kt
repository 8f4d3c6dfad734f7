/*
 * Turns mediated adapter outcomes into report maps and hands them to MediatedAdapterReporter,
 * along with the network name taken from the adapter info. A success map holds only the status
 * plus the adapter parameters. A failure map adds the reason and, when known, the response time.
 * With null adapterData the parameters are skipped and the network name passed is null.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

class MediatedAdapterEventReporter(
    private val mediatedAdapterReporter: MediatedAdapterReporter,
    private val mediatedAdapterInfoReportDataProvider: MediationParametersProvider
) {
    constructor(
        mediatedAdapterReporter: MediatedAdapterReporter
    ) : this(
        mediatedAdapterReporter = mediatedAdapterReporter,
        mediatedAdapterInfoReportDataProvider = MediationParametersProvider()
    )

    fun reportSuccess(
        context: Context,
        mediationNetwork: MediationNetwork,
        adapterData: MediatedAdapterData?,
    ) {
        val reportData = buildMap<String, Any> {
            put("status", "success")
            if (adapterData != null) {
                // These parameters are added last, so a parameter with the same key as status
                // overwrites it in the final map.
                putAll(mediatedAdapterInfoReportDataProvider.buildMediationParameters(adapterData))
            }
        }
        mediatedAdapterReporter.report(
            context,
            mediationNetwork,
            reportData,
            adapterData?.adapterInfo()?.getNetworkName()
        )
    }

    fun reportFailure(
        context: Context,
        mediationNetwork: MediationNetwork,
        adapterData: MediatedAdapterData?,
        failureReason: String,
        responseTime: Long?,
    ) {
        val reportData = buildMap<String, Any> {
            put("failure_reason", failureReason)
            put("status", "error")
            if (responseTime != null) {
                // A null time leaves the key out rather than storing null, because the map holds
                // only non-null values.
                put("response_time", responseTime)
            }
            if (adapterData != null) {
                putAll(mediatedAdapterInfoReportDataProvider.buildMediationParameters(adapterData))
            }
        }
        mediatedAdapterReporter.report(
            context,
            mediationNetwork,
            reportData,
            adapterData?.adapterInfo()?.getNetworkName()
        )
    }
}
