package com.yandex.mobile.ads.impl

/**
 * Makes the asset of an attribute from its parsed value [V]; the asset holds a value [R].
 */
internal abstract class AssetValueMapper<V, R> {

    abstract fun mapValue(value: V, attributeName: String): Asset<*>

    protected fun createAsset(name: String, type: String, value: R) = Asset(name, type, value)
}
