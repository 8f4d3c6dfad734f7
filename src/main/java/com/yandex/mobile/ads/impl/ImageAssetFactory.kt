/*
 * Wraps an image value into an asset named by the caller and typed as image.
 */
package com.yandex.mobile.ads.impl

internal class ImageAssetFactory : AssetValueMapper<ImageValue, ImageValue>() {
    override fun mapValue(
        value: ImageValue,
        name: String
    ): Asset<*> {
        return createAsset(
            name = name,
            type = "image",
            value = value
        )
    }
}
