/*
 * Collects, in the original order, the names of the assets whose adapter view exists and reports
 * itself rendered.
 */
package com.yandex.mobile.ads.impl

internal class AssetsFilter(private val assets: List<Asset<*>>) {

    fun filterAssets(viewAdapter: AssetViewAdapter): ArrayList<Any> {
        return assets.filter { asset ->
            val view = viewAdapter.getAssetView(asset)
            // A null view fails this comparison, so assets with no view are left out.
            view?.isRendered == true
        }.map { it.name }
            .toCollection(ArrayList())
    }
}
