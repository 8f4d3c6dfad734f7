package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

internal object JsonParser {

    /** The JSON object [json] holds, or null where it holds none. */
    @JvmStatic
    fun parseObject(json: String): JSONObject? = try {
        JSONObject(json)
    } catch (e: JSONException) {
        null
    }
}
