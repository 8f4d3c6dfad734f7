/*
 * Maps native ad attributes to string assets and formats only the review_count value.
 */
package com.yandex.mobile.ads.impl

internal class ReviewCountAttributeMapper(
    private val reviewCountFormatter: ReviewCountFormatter
) : AssetValueMapper<String, String>() {

    override fun mapValue(value: String, attributeName: String): Asset<*> {
        val mappedValue = if ("review_count" == attributeName) {
            try {
                reviewCountFormatter.format(value)
            } catch (exception: NativeAdParseException) {
                value
            }
        } else {
            value
        }
        return createAsset(attributeName, "string", mappedValue)
    }

}
