package com.yandex.mobile.ads.impl

/**
 * Where a video ad's playback stands.
 */
enum class VideoAdStatus {
    INITIAL,
}
