package com.yandex.mobile.ads.impl

import android.view.View

/** How viewable each asset of an ad is, and the view the ad sits in. */
internal interface ViewabilityProvider {
    fun getViewability(asset: Asset<*>): AssetViewability?

    fun getSuperview(): View?
}
