package com.yandex.mobile.ads.impl

/**
 * Checks an asset's value before the ad uses it.
 */
internal interface AssetValueValidator {

    fun isValid(assetValue: Any): Boolean
}
