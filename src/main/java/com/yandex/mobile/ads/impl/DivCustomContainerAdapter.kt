package com.yandex.mobile.ads.impl

import com.yandex.div.core.DivCustomContainerViewAdapter

/** Makes the views of a design's custom containers with the ad's loaders and factories. */
class DivCustomContainerAdapter(
    val imageLoader: AdDivImageLoader,
    val videoLoader: DivVideoLoader,
    val typefaceLoader: DivTypefaceLoader,
    val fallbackAdapter: DivCustomAdapter,
    val customViewFactory: AdDivCustomViewFactory,
    val playerFactory: AdDivPlayerFactory,
) : DivCustomContainerViewAdapter
