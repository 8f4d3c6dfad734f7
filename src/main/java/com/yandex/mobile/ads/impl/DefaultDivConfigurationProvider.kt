package com.yandex.mobile.ads.impl

import android.content.Context
import com.yandex.div.core.DivConfiguration

/** The design configuration of an ad that is not a pod: the ad's typeface and the click extension. */
class DefaultDivConfigurationProvider(private val context: Context, private val clickHandler: ClickHandler) {
    fun create(): DivConfiguration = DivConfiguration.Builder(DivContext(context))
        .typefaceProvider(AdDivTypefaceProvider(context))
        .extension(DivClickExtension(clickHandler))
        .build()
}
