package com.yandex.mobile.ads.impl

import org.json.JSONArray
import org.json.JSONException

/**
 * Parses a JSON array of images, in order, each by the [imageParser].
 */
class ImageValuesParser(private val imageParser: ImageParser) {

    @Throws(JSONException::class)
    fun parse(images: JSONArray): List<ImageValue> = List(images.length()) { imageParser.parse(images.getJSONObject(it)) }
}
