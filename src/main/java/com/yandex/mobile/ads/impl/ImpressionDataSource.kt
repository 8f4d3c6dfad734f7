package com.yandex.mobile.ads.impl

/**
 * The impression data of a shown ad: the raw JSON text the ad server sent.
 */
internal data class ImpressionDataSource(val rawData: String)
