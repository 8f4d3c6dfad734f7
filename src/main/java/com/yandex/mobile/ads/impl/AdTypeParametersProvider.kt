/*
 * Supplies the block_id and ad_type report parameters, sending "undefined" when the block id is
 * null or blank.
 */
package com.yandex.mobile.ads.impl

internal class AdTypeParametersProvider(
    private val adConfiguration: AdConfiguration,
) : ReportParametersProvider {
    override fun parameters() = mapOf(
        "block_id" to (adConfiguration.blockId()?.takeIf { it.isNotBlank() } ?: "undefined"),
        "ad_type" to adConfiguration.adType().value(),
    )
}
