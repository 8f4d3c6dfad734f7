package com.yandex.mobile.ads.impl

/**
 * A parsed image asset of a native ad: its image, null for a JSON null.
 */
data class NativeImageAsset(val value: ImageValue?)
