package com.yandex.mobile.ads.impl

/**
 * One VAST <Extension> or <CreativeExtension>: its type attribute and its text.
 */
data class AdExtension(
    val type: String?,
    val value: String,
)
