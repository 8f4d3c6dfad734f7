package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

/**
 * Parses a JSON object of a native ad into an action. Its companion reads JSON text.
 */
internal interface JsonParser {

    @Throws(NativeAdParseException::class, JSONException::class)
    fun parse(json: JSONObject): Action

    companion object {

        /** The JSON object [json] holds, or null where it holds none. */
        @JvmStatic
        fun parseObject(json: String): JSONObject? = try {
            JSONObject(json)
        } catch (e: JSONException) {
            null
        }
    }
}
