package com.yandex.mobile.ads.impl

/** Whether an asset is viewable and at what size (null: unknown). */
internal open class AssetViewability(val isViewable: Boolean, val size: Size?)
