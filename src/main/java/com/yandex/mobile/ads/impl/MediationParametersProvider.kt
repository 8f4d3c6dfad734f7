/*
 * Turns a mediated adapter's info into three string parameters; a missing adapter version, network
 * name or SDK version becomes the literal text "null" rather than being left out.
 */
package com.yandex.mobile.ads.impl

class MediationParametersProvider {

    fun buildMediationParameters(mediatedAdData: MediatedAdapterData): Map<String, String> {
        return mediatedAdData.adapterInfo().let {
            mapOf(
                "mediation_adapter_version" to (it.adapterVersion ?: "null"),
                "mediation_network_name" to (it.networkName ?: "null"),
                "mediation_network_sdk_version" to (it.networkSdkVersion ?: "null")
            )
        }
    }

}
