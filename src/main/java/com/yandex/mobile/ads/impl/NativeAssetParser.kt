package com.yandex.mobile.ads.impl

import org.json.JSONObject

class NativeAssetParser: AdAssetParser<NativeAsset> {

     @Throws(NativeAdParseException::class)
     override fun parse(jsonAsset: JSONObject): NativeAsset {
         // An explicit JSON null under "value" gives a TEXT asset with no value. A missing key
         // takes the text branch, where empty, null or the literal "null" throws.
         return if (jsonAsset.has("value") && jsonAsset.isNull("value")) {
             NativeAsset(NativeAsset.AssetType.TEXT, null)
         } else {
             NativeAsset(
                 NativeAsset.AssetType.TEXT,
                 JsonAttributeReader.readAttribute(jsonAsset, "jsonAsset", "value", "jsonAttribute", "value")
                     .takeUnless { it.isNullOrEmpty() || it == "null" }
                     ?: throw NativeAdParseException("Native Ad json has not required attributes")
             )
         }
    }
}
