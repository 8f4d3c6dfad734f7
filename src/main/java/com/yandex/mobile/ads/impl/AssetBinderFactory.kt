/*
 * Holds one ad's assets and its click, timing and impression collaborators, so an AssetBinder can
 * later be built from just a click listener factory and a view adapter. trackingHandler may be
 * null and is passed through as is.
 */
package com.yandex.mobile.ads.impl

internal class AssetBinderFactory(
    private val assets: List<Asset<*>>,
    private val adClickHandler: AdClickHandler,
    private val renderedTimer: RenderedTimer,
    private val impressionEventsObservable: ImpressionEventsObservable,
    private val trackingHandler: TrackingHandler?
) {

    fun createAssetBinder(
        clickListenerFactory: ClickListenerFactory,
        viewAdapter: ViewAdapter
    ): AssetBinder = AssetBinder(
        clickListenerFactory,
        assets,
        adClickHandler,
        viewAdapter,
        renderedTimer,
        impressionEventsObservable,
        trackingHandler,
    )

}
