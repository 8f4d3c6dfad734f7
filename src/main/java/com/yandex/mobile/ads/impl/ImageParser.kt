package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

/**
 * Parses an image's JSON: its "width", "height" and "url", each required.
 */
class ImageParser {

    @Throws(JSONException::class)
    fun parse(json: JSONObject) = ImageValue(json.getInt("width"), json.getInt("height"), json.getString("url"))
}
