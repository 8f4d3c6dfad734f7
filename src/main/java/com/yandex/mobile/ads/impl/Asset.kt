package com.yandex.mobile.ads.impl

/**
 * One asset of a native ad: its name (e.g. "title", "review_count"), its type ("string",
 * "number", "image", "media"), its value (null for a JSON null) and the link it opens.
 */
internal data class Asset<T>(
    val name: String,
    val type: String,
    val value: T,
    val link: Link? = null,
)
