/*
 * Chooses how a native ad's div layout is configured. Ad pods get a slider configuration whose
 * extension handler is bound to the div data and the ad; every other ad gets the default
 * configuration built with the click handler.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import com.yandex.div.core.DivConfiguration
import com.yandex.div2.DivData

internal class NativeAdDivConfigurationProvider(
    private val reporter: EventReporter,
    private val sliderDivConfigurationCreator: SliderDivConfigurationCreator,
) {

    constructor(reporter: EventReporter) : this(reporter, SliderDivConfigurationCreator())

    fun provideDivConfiguration(
        context: Context,
        divData: DivData,
        nativeAd: NativeAdPrivate,
        clickHandler: ClickHandler,
    ): DivConfiguration {
        // A new extension handler is created and bound on each call.
        if (nativeAd is AdPodData) {
            val divExtensionHandler = SliderDivExtensionHandler(reporter).apply {
                bind(divData, nativeAd)
            }
            return sliderDivConfigurationCreator
                .createDivConfiguration(context, divExtensionHandler, clickHandler)
        }
        return DefaultDivConfigurationProvider(context, clickHandler).create()
    }
}
