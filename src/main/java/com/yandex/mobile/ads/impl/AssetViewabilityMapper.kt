/*
 * Builds a map from asset name to viewability details for each asset the provider reports as
 * viewable, plus a "superview" entry with the container's width and height. Call
 * setViewabilityProvider before building; with no provider the result is an empty map.
 */
package com.yandex.mobile.ads.impl

import android.view.View

internal class AssetViewabilityMapper(
    private val assets: List<Asset<*>>,
) {

    private var viewabilityProvider: ViewabilityProvider? = null

    fun buildViewabilityMap(): HashMap<String, Any> =
        HashMap<String, Any>().apply {
            assets.forEach<Asset<*>>(
                action = { asset: Asset<*> ->
                    val assetName: String = asset.name

                    viewabilityProvider
                        ?.getViewability(asset)
                        ?.takeIf { it.isViewable }?.let { assetViewability ->
                            val data: HashMap<String, Any> = HashMap()

                            // A null size leaves width and height out, so an asset entry can be an
                            // empty map.
                            assetViewability.size?.also { sizeViewability ->
                                data["width"] = sizeViewability.width
                                data["height"] = sizeViewability.height
                            }

                            (assetViewability as? ImageViewability)
                                ?.valueType
                                ?.value
                                ?.let { valueType ->
                                    data["value_type"] = valueType
                                }

                            // Assets that are not viewable, or have no viewability result, get no
                            // entry; a repeated asset name keeps the last one.
                            put(assetName, data)
                        }
                }
            )

            val superview = viewabilityProvider?.getSuperview()?.let { view: View ->
                hashMapOf(
                    Pair("width", view.width),
                    Pair("height", view.height),
                )
            }

            // The map built above always holds two entries, so this only skips the entry when
            // there is no provider or no superview.
            if (superview?.isNotEmpty() == true) {
                put("superview", superview)
            }
        }

    fun setViewabilityProvider(viewabilityProvider: ViewabilityProvider) {
        this.viewabilityProvider = viewabilityProvider
    }

}
