/*
 * For each asset, finds its view and, when that view is an AssetViewConfigurator, sets the asset's
 * value on it and binds it with a click listener provider shared by all assets.
 */
package com.yandex.mobile.ads.impl

internal class NativeAssetClickBinder(private val assets: List<Asset<*>>?) : NativeAdViewBinder {
    override fun bindView(nativeAdViewAdapter: NativeAdViewAdapter) {
        // Nothing to bind here
    }

    override fun bindClickListeners(
        nativeAdViewAdapter: NativeAdViewAdapter,
        clickListenerConfigurator: ClickListenerConfigurator
    ) {
        // A null asset list binds nothing.
        if (assets != null) {
            val clickListenerProvider = ClickListenerProvider(
                nativeAdViewAdapter,
                clickListenerConfigurator
            )
            for (asset in assets) {
                val viewConfigurator = nativeAdViewAdapter.getAssetView(asset)
                       // Views of any other type are skipped.
                       as? AssetViewConfigurator
                viewConfigurator?.setValue(asset.value)
                viewConfigurator?.bind(asset, clickListenerProvider)
            }
        }
    }

    override fun unbind() {
        // Nothing to unbind here
    }
}
