package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Whether an ad's size can be shown at all: both sides positive on this screen.
 */
internal class SizeValidator {

    fun isValid(context: Context, sizeInfo: AdRequestConfig): Boolean =
        sizeInfo.widthDp(context) > 0 && sizeInfo.heightDp(context) > 0
}
