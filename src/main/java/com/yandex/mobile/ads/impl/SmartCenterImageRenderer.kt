package com.yandex.mobile.ads.impl

import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.ImageView

/**
 * Shows a bitmap filling its view with the image value's smart-centre region kept in the middle
 * (as near as the bitmap's edges allow); reset returns the view to plain centred display.
 */
internal class SmartCenterImageRenderer {
    fun render(bitmap: Bitmap, imageView: ImageView, imageValue: ImageValue) {
        val region = imageValue.smartCenterSettings ?: return imageView.setImageBitmap(bitmap)
        val scale = maxOf(imageView.width.toFloat() / bitmap.width, imageView.height.toFloat() / bitmap.height)
        val dx = (imageView.width / 2f - region.exactCenterX() * scale).coerceIn(imageView.width - bitmap.width * scale, 0f)
        val dy = (imageView.height / 2f - region.exactCenterY() * scale).coerceIn(imageView.height - bitmap.height * scale, 0f)
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.imageMatrix = Matrix().apply { setScale(scale, scale); postTranslate(dx, dy) }
        imageView.setImageBitmap(bitmap)
    }

    fun reset(imageView: ImageView) {
        imageView.imageMatrix = Matrix()
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }
}
