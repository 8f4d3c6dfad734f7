package com.yandex.mobile.ads.impl

/**
 * Wraps the image value unchanged as an asset of type "image".
 */
internal class ImageAssetFactory : AssetValueMapper<ImageValue, ImageValue>() {
    override fun createAsset(
        value: ImageValue,
        name: String
    ): Asset<*> {
        return buildAsset(
            name = name,
            type = "image",
            value = value
        )
    }
}
