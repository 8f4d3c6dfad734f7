package com.yandex.mobile.ads.impl

/**
 * A VAST <MediaFile>: the video's URL, its MIME type and its size (0 where the document gives none).
 */
data class MediaFile(
    val url: String,
    val mimeType: String?,
    val width: Int,
    val height: Int,
)
