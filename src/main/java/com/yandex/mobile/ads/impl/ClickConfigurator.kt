package com.yandex.mobile.ads.impl

import android.widget.ImageView

/** Makes an image view answer clicks on its asset; provided by the SDK's caller. */
internal fun interface ClickConfigurator {
    fun configure(imageView: ImageView, asset: Asset<ImageValue>?)
}
