package com.yandex.mobile.ads.impl

import com.yandex.div.core.DivConfiguration

/** The configuration the preloaded design view was made with. */
internal fun DivKitPreloadHolder.divConfiguration(): DivConfiguration = preloadedDivView.divConfiguration
