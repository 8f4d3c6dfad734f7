package com.yandex.mobile.ads.impl

import com.monetization.ads.nativeads.CustomizableMediaView

/** The scale type a media view's attributes set for its video, null if none. */
class NativeVideoScaleTypeProvider {
    fun getScaleType(mediaView: CustomizableMediaView): VideoScaleType? = mediaView.videoScaleType
}
