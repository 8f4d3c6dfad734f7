package com.yandex.mobile.ads.impl

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses one asset of a native ad: its "name", its "type" ("string", "number" such as a rating,
 * "image" or "media"), its "value" by the parser of that type and the "link" it opens, if any.
 * Texts pass the review-count mapper; images must be valid, and so must the images and media of
 * media without a video.
 */
internal class AssetJsonParser(
    private val context: Context,
    private val reporter: EventReporter,
    private val linkJsonParser: LinkJsonParser,
) {

    private val imageParser = ImageParser()
    private val imageValidator = ImageAssetValueValidator()
    private val mediaValidator = ImageMediaValueValidator(imageValidator, MediaValidator())
    private val textMapper = ReviewCountAttributeMapper(ReviewCountFormatter())

    @Throws(NativeAdParseException::class, JSONException::class)
    fun parseAsset(jsonAsset: JSONObject, base64EncodingParameters: Base64EncodingParameters): NativeAdAsset {
        val name = jsonAsset.getString("name")
        val asset = when (val type = jsonAsset.getString("type")) {
            "string" -> NativeAssetParser().parse(jsonAsset).value?.let { textMapper.mapValue(it, name) }
                ?: Asset(name, type, null)
            "number" -> Asset(name, type, jsonAsset.getDouble("value").toFloat())
            "image" -> ImageAssetParser(NativeAdAssetParser(imageParser)).parse(jsonAsset).value
                ?.let { ImageAssetFactory().mapValue(checkValid(it, imageValidator.isValid(it)), name) }
                ?: Asset(name, type, null)
            "media" -> NativeAdAssetsJsonParser(context, reporter, base64EncodingParameters, MediaParser(), VideoParser(),
                imageParser, ImageValuesParser(imageParser)).parse(jsonAsset)
                .let { Asset(name, type, checkValid(it, it.video != null || mediaValidator.isValid(it))) }
            else -> throw NativeAdParseException("Native Ad json has an asset of unknown type $type")
        }
        return asset.copy(link = jsonAsset.optJSONObject("link")?.let(linkJsonParser::parse))
    }

    private fun <T> checkValid(value: T, valid: Boolean) =
        if (valid) value else throw NativeAdParseException("Native Ad json has an invalid value: $value")
}
