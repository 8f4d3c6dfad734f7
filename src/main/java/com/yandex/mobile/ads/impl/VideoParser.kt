package com.yandex.mobile.ads.impl

import org.json.JSONException
import org.json.JSONObject

/**
 * Parses the "video" of a media asset: the "url" of its video file.
 */
class VideoParser {

    @Throws(JSONException::class)
    fun parse(json: JSONObject) = VideoAsset(json.getString("url"))
}
