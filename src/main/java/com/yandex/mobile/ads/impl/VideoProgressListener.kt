package com.yandex.mobile.ads.impl

/**
 * Hears a playing video's progress: its position and its duration, in milliseconds.
 */
interface VideoProgressListener {

    fun onVideoProgress(position: Long, duration: Long)
}
