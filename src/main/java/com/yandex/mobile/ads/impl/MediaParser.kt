package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

/**
 * Parses the "media" of a media asset: its "aspectRatio".
 */
class MediaParser {

    @Throws(JSONException::class)
    fun parse(json: JSONObject) = MediaValue(json.getDouble("aspectRatio").toFloat())
}
