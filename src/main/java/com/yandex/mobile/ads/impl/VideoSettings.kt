package com.yandex.mobile.ads.impl

/** A native video's settings: rounded corners, adaptive size and whether a mute control is shown. */
class VideoSettings(private val rounded: Boolean, private val adaptive: Boolean, private val muteControlEnabled: Boolean?) {
    fun rounded() = rounded

    fun adaptive() = adaptive

    fun muteControlEnabled() = muteControlEnabled
}
