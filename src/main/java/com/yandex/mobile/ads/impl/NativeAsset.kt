package com.yandex.mobile.ads.impl

/**
 * A parsed asset value of a native ad: its kind and its text (null for a JSON null).
 */
data class NativeAsset(val type: AssetType, val value: String?) {

    enum class AssetType { IMAGE, TEXT }
}
