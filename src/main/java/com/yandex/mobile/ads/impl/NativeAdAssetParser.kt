/*
 * Parses a native ad image asset. It requires a non-null "value" field, logs and throws
 * NativeAdParseException when that field is missing, and passes the nested object to the image
 * parser.
 */
package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

class NativeAdAssetParser(private val imageParser: ImageParser = ImageParser()) :
    AdAssetParser<ImageValue> {

    companion object {
        private const val KEY_VALUE = "value"
    }

    @Throws(NativeAdParseException::class, JSONException::class)
    override fun parse(jsonAsset: JSONObject): ImageValue {
        if (!jsonAsset.has(KEY_VALUE) || jsonAsset.isNull(KEY_VALUE)) {
            AdLogger.logError()
            throw NativeAdParseException("Native Ad json has not required attributes")
        }

        // Throws JSONException if value is present but is not an object.
        val jsonImage = jsonAsset.getJSONObject(KEY_VALUE)

        return imageParser.parse(jsonImage)
    }
}
