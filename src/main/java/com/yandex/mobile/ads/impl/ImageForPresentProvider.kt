package com.yandex.mobile.ads.impl

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

/**
 * Hands the image provider's bitmap of an image to its callback on the main thread: at once, or,
 * where the ad loads its images on show (the condition), once the current frame is done.
 */
internal class ImageForPresentProvider(
    context: Context,
    private val loadingStateCondition: Condition,
    private val imageProvider: ImageProvider,
) {
    private val handler = Handler(Looper.getMainLooper())

    fun loadImage(imageValue: ImageValue, callback: Callback) = requestImage(imageValue) { callback.onBitmapLoaded(it) }

    fun requestImage(imageValue: ImageValue, callback: (Bitmap?) -> Unit) {
        if (loadingStateCondition.isSatisfied()) handler.post { callback(imageProvider.getBitmap(imageValue)) }
        else callback(imageProvider.getBitmap(imageValue))
    }

    interface Callback {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    interface Condition {
        fun isSatisfied(): Boolean
    }
}
