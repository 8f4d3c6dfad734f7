/*
 * Checks that native ad assets carry usable images, media or both. When both are present, each
 * must pass; when only one is present, it alone decides; with neither, the assets are invalid.
 */
package com.yandex.mobile.ads.impl

internal class ImageMediaValueValidator(imageAssetValueValidator: ImageAssetValueValidator,
                                        private val mediaValidator: MediaValidator) : AssetValueValidator {
    private val imageAssetValueValidator: ImageAssetValueValidator
    override fun isValid(assetValue: Any): Boolean {
        // The cast throws when the value isn't NativeAdAssets.
        val assets = assetValue as NativeAdAssets
        val images = assets.getImages()
        val media = assets.getMedia()
        // An empty image list passes, since all over no elements is true.
        val imagesValid = images != null
                && images
            .all { imageValue -> imageAssetValueValidator.isValid(imageValue) }
        // Media is valid when it has a positive aspect ratio
        val mediaValid: Boolean = media != null && media.getAspectRatio() > 0f
        return if (images != null && media != null) {
            mediaValid && imagesValid
        } else if (images != null) {
            imagesValid
        } else if (media != null) {
            mediaValid
        } else {
            false
        }
    }

    init {
        this.imageAssetValueValidator = imageAssetValueValidator
    }
}
