/*
 * Relays video completion to a listener on the main thread; the listener is read when the posted
 * task runs, not when completion is reported.
 */
package com.yandex.mobile.ads.impl

import android.os.Handler
import android.os.Looper

class VideoCompleteNotifier : VideoCompleteSource {

    private val mainHandler = Handler(Looper.getMainLooper())

    private var listener: VideoCompleteListener? = null

    override fun onVideoComplete() {
        mainHandler.post {
            listener?.onVideoComplete()
        }
    }

    fun setListener(videoCompleteListener: VideoAdCompleteListener?) {
        this.listener = videoCompleteListener
    }
}
