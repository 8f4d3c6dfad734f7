package com.yandex.mobile.ads.impl

import com.yandex.div.core.extension.DivExtensionHandler
import com.yandex.div2.DivData

/** The slider extension of an ad pod's design: bound to the design and the pod it shows. */
class SliderDivExtensionHandler(val reporter: EventReporter) : DivExtensionHandler {
    var divData: DivData? = null
        private set
    var adPodData: AdPodData? = null
        private set

    fun bind(divData: DivData, adPodData: AdPodData) {
        this.divData = divData
        this.adPodData = adPodData
    }
}
