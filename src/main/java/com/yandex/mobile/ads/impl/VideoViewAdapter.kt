package com.yandex.mobile.ads.impl

/** Adapts the view a video plays in. */
internal interface VideoViewAdapter {
    val videoView: Any?
}
