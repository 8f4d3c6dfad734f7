package com.yandex.mobile.ads.impl

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

/**
 * Native ad assets parser.
 */
internal class NativeAdAssetsParser(
    context: Context,
    reporter: EventReporter,
    linkJsonParser: LinkJsonParser = LinkJsonParser(reporter = reporter),
    private val assetJsonParser: AssetJsonParser = AssetJsonParser(
        context = context,
        reporter = reporter,
        linkJsonParser = linkJsonParser,
    )
) {

    /**
     * Parse assets field of native ad response.
     *
     * @param jsonNative native ad response in json-like format
     * @param base64EncodingParameters parameters of base64encoding
     */
    @Throws(JSONException::class, NativeAdParseException::class)
    fun parseAssets(
        jsonNative: JSONObject,
        base64EncodingParameters: Base64EncodingParameters
    ): ArrayList<NativeAdAsset> {
        val parsedAssets = ArrayList<NativeAdAsset>()
        // A missing "assets" field throws JSONException.
        val assets = jsonNative.getJSONArray("assets")
        for (i in 0 until assets.length()) {
            val asset = assets.getJSONObject(i)
            // Read outside the try, so a missing or non-boolean "required" fails the whole parse
            // even for an asset that would be optional.
            val isAssetRequired = asset.getBoolean("required")
            try {
                val nativeAdAsset = assetJsonParser.parseAsset(asset, base64EncodingParameters)
                parsedAssets.add(nativeAdAsset)
            } catch (e: Throwable) {
                // An optional asset that fails to parse is skipped
                if (isAssetRequired) {
                    throw e
                }
            }
        }

        // Skipped assets leave no gap, so list positions need not match the JSON indices.
        return parsedAssets
    }
}
