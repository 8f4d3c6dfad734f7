package com.yandex.mobile.ads.impl

import com.yandex.div.core.view2.Div2View

/** An ad pod with the design views preloaded for it. */
data class PreloadResult(val adResponse: AdDataHolder.AdPod, val adInfo: String?, val preloadedViews: List<Div2View>)
