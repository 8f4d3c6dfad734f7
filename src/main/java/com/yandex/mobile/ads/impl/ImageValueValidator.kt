package com.yandex.mobile.ads.impl

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/** Whether a view's drawable already shows an image: a bitmap of the image's provided size. */
internal class ImageValueValidator(private val imageProvider: ImageProvider) {
    fun isValid(drawable: Drawable?, imageValue: ImageValue): Boolean {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return false
        val provided = imageProvider.getBitmap(imageValue) ?: return false
        return bitmap.width == provided.width && bitmap.height == provided.height
    }
}
