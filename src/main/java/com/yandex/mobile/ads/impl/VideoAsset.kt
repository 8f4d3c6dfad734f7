package com.yandex.mobile.ads.impl

/**
 * The video of a native ad's media asset: the URL of its video file.
 */
data class VideoAsset(val videoFile: String)
