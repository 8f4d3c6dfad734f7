package com.yandex.mobile.ads.impl

/**
 * The video of a native ad's media asset: the URL of its video file and its settings.
 */
data class VideoAsset(val videoFile: String, private val videoSettings: VideoSettings? = null) {
    fun videoSettings() = videoSettings
}
