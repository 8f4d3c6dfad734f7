/*
 * Turns a native ad JSON asset into NativeAdAssets by reading the required "value" object and
 * passing its optional "media", "images", "image" and "video" parts to the injected parsers. A
 * lone "image" stands in for the image list when that list is absent or empty. The result must
 * hold media, a non-empty image list or video, or parsing fails with NativeAdParseException.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

class NativeAdAssetsJsonParser(
    context: Context,
    reporter: EventReporter,
    base64EncodingParameters: Base64EncodingParameters,
    private val mediaParser: MediaParser,
    private val videoParser: VideoParser,
    private val imageParser: ImageParser,
    private val imageValuesParser: ImageValuesParser,
) : AdAssetParser<NativeAdAssets> {

    @Throws(NativeAdParseException::class, JSONException::class)
    override fun parse(jsonAsset: JSONObject): NativeAdAssets {
        // A missing key and an explicit JSON null are rejected alike; a value that is present but
        // not an object makes getJSONObject throw JSONException.
        if (!jsonAsset.has("value") || jsonAsset.isNull("value")) {
            AdLogger.logError()
            throw NativeAdParseException("Native Ad json has not required attributes")
        }

        val jNativeContent = jsonAsset.getJSONObject("value")

        val mediaAsset = if (jNativeContent.has("media") && !jNativeContent.isNull("media")) {
            val mediaContent = jNativeContent.getJSONObject("media")
            mediaParser.parse(mediaContent)
        } else {
            null
        }

        val imagesArray = jNativeContent.optJSONArray("images")
        val imageList = imagesArray?.let {
            imageValuesParser.parse(it)
        }

        val adImage = if (jNativeContent.has("image") && !jNativeContent.isNull("image")) {
            val imageContent = jNativeContent.getJSONObject("image")
            imageParser.parse(imageContent)
        } else {
            null
        }

        // Example: with no "images" key and an "image" object, the result is a one-item list
        // holding that image; a non-empty "images" array wins and "image" is dropped.
        val imageValues = if (imageList.isNullOrEmpty() && adImage != null) {
            mutableListOf(adImage)
        } else {
            imageList
        }

        val videoAsset = if (jNativeContent.has("video") && !jNativeContent.isNull("video")) {
            val videoAdContent = jNativeContent.getJSONObject("video")
            videoParser.parse(videoAdContent)
        } else {
            null
        }

        // Example: {"value":{}} reaches here with all three parts empty and is rejected.
        if (mediaAsset == null && (imageValues.isNullOrEmpty()) && videoAsset == null) {
            AdLogger.logError()
            throw NativeAdParseException("Native Ad json has not required attributes")
        }

        return NativeAdAssets(mediaAsset, videoAsset, imageValues?.toMutableList())
    }
}
