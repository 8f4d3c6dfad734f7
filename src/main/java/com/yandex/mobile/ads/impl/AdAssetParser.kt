package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

/**
 * Parses one asset of a native ad's JSON into its value.
 */
interface AdAssetParser<T> {

    @Throws(NativeAdParseException::class, JSONException::class)
    fun parse(jsonAsset: JSONObject): T
}
