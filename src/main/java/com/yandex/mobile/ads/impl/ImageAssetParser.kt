/*
 * Parses a native image asset from JSON: the value key must be present, and a non-null value is
 * handed to a separate value parser.
 */
package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

class ImageAssetParser(
    private val imageValueParser: NativeAdAssetParser,
) : AdAssetParser<NativeImageAsset> {

    @Throws(NativeAdParseException::class, JSONException::class)
    override fun parse(jsonAsset: JSONObject): NativeImageAsset {
        // A missing key throws, but an explicit JSON null is accepted and yields an asset with a
        // null value.
        if (!jsonAsset.has("value")) {
            val message = "Native Ad json has not required attributes"
            AdLogger.logError()
            throw NativeAdParseException(message)
        }
        val imageValue = if (!jsonAsset.isNull("value")) {
            // The whole asset object, not its value field, goes to the value parser.
            imageValueParser.parse(jsonAsset)
        } else {
            null
        }
        return NativeImageAsset(imageValue)
    }

}
