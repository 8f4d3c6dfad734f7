/*
 * Builds an ImageValue for a mediated native ad image. The size comes from the image itself when
 * both sides are positive, and otherwise from the loaded bitmap stored under the image URL. The
 * size type comes from the provider for whichever width and height were chosen.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.graphics.Bitmap
import com.monetization.ads.mediation.nativeads.MediatedNativeAdImage

class ImageValueFactory(
    context: Context,
    private val imageSizeValidator: ImageSizeValidator,
    private val imageSizeTypeProvider: ImageSizeTypeProvider
) {
    constructor(
        context: Context,
        imageSizeValidator: ImageSizeValidator
    ) : this(context, imageSizeValidator, ImageSizeTypeProvider(context)) {
    }

    fun createImageValue(
        imageValues: Map<String, Bitmap>,
        nativeAdImage: MediatedNativeAdImage?
    ): ImageValue? {
        if (nativeAdImage == null) {
            // With no image there is nothing to describe, so the caller gets null.
            return null
        } else {
            val url = nativeAdImage.url
            var width = nativeAdImage.width
            var height = nativeAdImage.height
            // A missing size, such as width 0 with height 250, falls back to the bitmap. If no
            // bitmap is stored under the URL, the result is null.
            if (width <= 0 || height <= 0) {
                val bitmap = imageValues[url]
                return if (bitmap == null) {
                    null
                } else {
                    width = bitmap.width
                    height = bitmap.height
                    ImageValue(
                        width,
                        height,
                        url,
                        imageSizeTypeProvider.getSizeType(width, height)
                    )
                }
            } else {
                return ImageValue(
                    width,
                    height,
                    url,
                    imageSizeTypeProvider.getSizeType(width, height)
                )
            }
        }
    }
}
