package com.yandex.mobile.ads.impl

import android.os.Handler
import android.os.Looper

/**
 * Plain stand-in for the app's video player: "plays" a media file on the main thread, reporting its
 * start at once and its end after the given duration; stop() drops what is still to come.
 */
internal class PlayerController {

    private val handler = Handler(Looper.getMainLooper())

    var playingUrl: String? = null
        private set

    fun play(mediaFile: MediaFile, durationMillis: Long, onStarted: () -> Unit, onCompleted: () -> Unit) {
        stop()
        handler.post {
            playingUrl = mediaFile.url
            onStarted()
        }
        handler.postDelayed({
            playingUrl = null
            onCompleted()
        }, durationMillis)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        playingUrl = null
    }
}
