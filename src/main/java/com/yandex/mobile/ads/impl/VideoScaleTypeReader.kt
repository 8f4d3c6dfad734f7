/*
 * Reads the video scale type attribute as an ordinal index into VideoScaleType.
 */
package com.yandex.mobile.ads.impl

import android.content.res.TypedArray
import com.yandex.mobile.ads.R

object VideoScaleTypeReader {

    @JvmStatic
    fun readVideoScaleType(attributes: TypedArray): VideoScaleType? {
        val videoScaleTypeInt = attributes.getInt(
            R.styleable.MonetizationAdsInternalMediaView_monetization_internal_video_scale_type,
            -1
        )
        // A missing attribute gives -1, and any index out of range returns null instead of
        // throwing.
        return VideoScaleType.values().getOrNull(videoScaleTypeInt)
    }

}
