package com.monetization.ads.nativeads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.impl.VideoScaleType
import com.yandex.mobile.ads.impl.VideoScaleTypeReader
import ru.pelvaFen.R

/**
 * Stand-in for the ad SDK's public media view (the SDK maker's code, not rebuilt): a frame that a
 * native ad's media is built in; the video scale type comes from its attributes, the video
 * controls layout from the app.
 */
open class CustomizableMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var videoControlsLayoutId: Int? = null,
) : FrameLayout(context, attrs) {
    val videoScaleType: VideoScaleType?

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MonetizationAdsInternalMediaView)
        videoScaleType = VideoScaleTypeReader.readVideoScaleType(attributes)
        attributes.recycle()
    }
}
