/*
 * Holds a design asset together with its preloaded view and the click connector and handler.
 */
package com.yandex.mobile.ads.impl

import com.yandex.div.core.view2.Div2View

internal class DivKitPreloadHolder(
    val divKitDesign: NativeAdAsset,
    val preloadedDivView: Div2View,
    val clickConnector: ClickConnector,
    val clickHandler: ClickHandler
)
