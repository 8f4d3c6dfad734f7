package com.yandex.mobile.ads.impl

/** Binds an ad's assets to the views of its view adapter with their clicks and impression tracking. */
internal class AssetBinder(
    private val clickListenerFactory: ClickListenerFactory,
    private val assets: List<Asset<*>>,
    private val adClickHandler: AdClickHandler,
    private val viewAdapter: ViewAdapter,
    private val renderedTimer: RenderedTimer,
    private val impressionEventsObservable: ImpressionEventsObservable,
    private val trackingHandler: TrackingHandler?,
)
