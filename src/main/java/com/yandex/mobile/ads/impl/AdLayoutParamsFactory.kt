package com.yandex.mobile.ads.impl

import android.content.Context
import android.widget.RelativeLayout

/**
 * The layout of an ad's content in its ad view: its size in pixels (without one, the ad view's
 * width and the content's height), centred.
 */
internal object AdLayoutParamsFactory {

    @JvmStatic
    fun create(context: Context, sizeInfo: AdRequestConfig?): RelativeLayout.LayoutParams =
        RelativeLayout.LayoutParams(
            sizeInfo?.widthPx(context) ?: RelativeLayout.LayoutParams.MATCH_PARENT,
            sizeInfo?.heightPx(context) ?: RelativeLayout.LayoutParams.WRAP_CONTENT,
        ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
}
