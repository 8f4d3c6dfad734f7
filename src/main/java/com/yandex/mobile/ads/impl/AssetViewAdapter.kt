package com.yandex.mobile.ads.impl

import android.view.View

/**
 * The views of a native ad's layout that show its assets, as its binding gives them.
 */
internal interface AssetViewAdapter {

    fun getAssetView(asset: Asset<*>): View?
}

/** Shown (it and its parents visible, attached to a window) and laid out with a size. */
internal val View.isRendered: Boolean
    get() = isShown && width > 0 && height > 0
