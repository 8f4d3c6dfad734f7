package com.yandex.mobile.ads.impl

import org.json.JSONObject

class NativeAssetParser: AdAssetParser {

     @Throws(NativeAdParseException::class)
     override fun parseAsset(jsonAsset: JSONObject): NativeAsset {
         // An explicit JSON null under "value" gives an IMAGE asset with no value. A missing key
         // takes the text branch, where empty, null or the literal "null" throws.
         return if (jsonAsset.has("value") && jsonAsset.isNull("value")) {
             NativeAsset(NativeAsset.AssetType.IMAGE, null)
         } else {
             NativeAsset(
                 NativeAsset.AssetType.TEXT,
                 readString(jsonAsset, "jsonAsset", "value", "jsonAttribute", "value")
                     .takeUnless { it.isNullOrEmpty() || it == "null" }
                     ?: throw NativeAdParseException("Native Ad json has not required attributes")
             )
         }
    }
}
