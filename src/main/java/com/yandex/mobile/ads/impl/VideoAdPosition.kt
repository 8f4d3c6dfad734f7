package com.yandex.mobile.ads.impl

/**
 * Where a video ad plays in its content.
 */
internal enum class VideoAdPosition {
    PREROLL,
    MIDROLL,
    POSTROLL,
}
