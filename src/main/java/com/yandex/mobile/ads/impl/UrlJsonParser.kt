package com.yandex.mobile.ads.impl

import org.json.JSONObject

/**
 * Reads a URL attribute of a native ad's JSON: a missing, empty or "null" URL is a parse error.
 */
internal class UrlJsonParser {

    @Throws(NativeAdParseException::class)
    fun parse(attribute: String, json: JSONObject): String = json.optString(attribute)
        .takeIf { it.isNotEmpty() && it != "null" } ?: throw NativeAdParseException("Native Ad json has no $attribute")
}
