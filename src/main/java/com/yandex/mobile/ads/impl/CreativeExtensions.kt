package com.yandex.mobile.ads.impl

/**
 * A creative's <CreativeExtensions>, in document order.
 */
data class CreativeExtensions(val extensions: List<AdExtension>)
