package com.yandex.mobile.ads.impl

/** The views of a native ad by asset name, each with its configurator (null: the asset has no view). */
internal class NativeAdViewAdapter(private val assetViews: Map<String, AssetViewConfigurator>) {
    fun getAssetView(asset: Asset<*>): Any? = assetViews[asset.name]
}
