/*
 * Prepares mediated native ad images. collectImageRequests picks the images that still need
 * loading and sizes them to the display. mapBitmapsByUrl converts drawables that are already
 * provided into bitmaps keyed by URL. The display size is read once, from the context given at
 * construction.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.graphics.Bitmap
import com.monetization.ads.mediation.nativeads.MediatedNativeAdImage
import java.util.LinkedHashMap
import java.util.LinkedHashSet

class NativeAdImageProcessor(
    context: Context,
    private val drawableConverter: DrawableConverter,
    private val imageSizeValidator: ImageSizeValidator
) {

    private val maxImageSize = DisplayUtils.getDisplaySize(context)

    constructor(context: Context) : this(
        context,
        DrawableConverter(),
        ImageSizeValidator()
    )

    fun collectImageRequests(images: List<MediatedNativeAdImage>): LinkedHashSet<ImageValue> {
        val urls = LinkedHashSet<ImageValue>()
        for (data in images) {
            val url = data.url
            val width = data.width
            val height = data.height
            // images without a valid size are requested at the maximum display size
            val addValue = url.length > 0 && !(width > 0 && height > 0)
            if (addValue) {
                urls.add(
                    ImageValue(maxImageSize.x, maxImageSize.y, url, null)
                )
            }
        }
        return urls
    }

    fun mapBitmapsByUrl(
        nativeAdImages: List<MediatedNativeAdImage>
    ): LinkedHashMap<String, Bitmap> {
        val bitmapsByUrl = LinkedHashMap<String, Bitmap>()

        for (image in nativeAdImages) {
            val drawable = image.drawable
            val url = image.url
            if (drawable != null && url.length > 0) {
                val bitmap = drawableConverter.convertToBitmap(drawable)
                if (bitmap != null) {
                    // A repeated URL replaces the earlier bitmap but keeps its first insertion
                    // position. Drawables that convert to null are dropped.
                    bitmapsByUrl.put(url, bitmap)
                }
            }
        }
        return bitmapsByUrl
    }
}
