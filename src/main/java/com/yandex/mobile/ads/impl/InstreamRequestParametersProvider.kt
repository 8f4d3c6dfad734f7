/*
 * Supplies the request parameters for instream ads: the instream ad type name plus the page and
 * category IDs from the request configuration.
 */
package com.yandex.mobile.ads.impl

internal class InstreamRequestParametersProvider(
    private val requestConfig: AdRequestConfiguration,
) : RequestParametersProvider {

    override fun getRequestParameters(): Map<String, Any> {
        return mapOf(
            "ad_type" to AdType.INSTREAM.typeName,
            "page_id" to requestConfig.pageId,
            "category_id" to requestConfig.categoryId,
        )
    }
}
