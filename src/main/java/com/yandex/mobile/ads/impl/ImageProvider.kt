package com.yandex.mobile.ads.impl

import android.graphics.Bitmap

/**
 * The images of native ads, by URL (e.g. the bitmaps of mediated images), each handed out scaled
 * and cropped to its image value's size; null for an image it does not have.
 */
internal class ImageProvider(private val bitmaps: Map<String, Bitmap> = emptyMap(), private val bitmapScaler: BitmapScaler = BitmapScaler()) {
    fun getBitmap(imageValue: ImageValue): Bitmap? = bitmaps[imageValue.url]?.let { bitmapScaler.scaleAndCrop(it, imageValue) }
}
