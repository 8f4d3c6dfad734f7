package com.yandex.mobile.ads.impl

/** How a native video is shown: its scale type, rounded, adaptive, and the mute control setting. */
data class VideoOptions(
    val scaleType: VideoScaleType?,
    val rounded: Boolean,
    val adaptive: Boolean,
    val muteControlEnabled: Boolean?,
)
