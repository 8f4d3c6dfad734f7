package com.yandex.mobile.ads.impl

/**
 * The size an ad is requested in: width and height (dp) and how they are meant.
 */
interface AdRequestConfig {

    val width: Int

    val height: Int

    fun sizeType(): SizeType
}
