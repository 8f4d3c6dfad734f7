package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Plain stand-in for the app's video player: "plays" a media file on the main thread, reporting its
 * start at once and its end after the given duration; stop() drops what is still to come. It is made for
 * one content video with its VMAP request and the loader of its ads, which a player that decodes
 * nothing does not use.
 */
internal class PlayerController(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val vmapRequestConfig: VmapRequestConfiguration,
    private val videoLoader: NativeAdLoadManager,
) {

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
