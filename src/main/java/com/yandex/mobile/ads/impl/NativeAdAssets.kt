package com.yandex.mobile.ads.impl

/**
 * The value of a native ad's media asset: its media, video and images, each null where the JSON
 * has none.
 */
data class NativeAdAssets(
    private val media: MediaValue?,
    val video: VideoAsset?,
    private val images: List<ImageValue>?,
) {

    fun getMedia() = media

    fun getImages() = images
}
