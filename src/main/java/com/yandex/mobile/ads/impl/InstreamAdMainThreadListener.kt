/*
 * Relays in-stream ad events to an optional callback object, posting each one through a Handler
 * that defaults to the main looper's. The callback is read when the posted task runs, not when the
 * event arrives, so setting or clearing it in between changes who is told. With no callback set,
 * events are dropped.
 */
package com.yandex.mobile.ads.impl

import android.os.Handler
import android.os.Looper

class InstreamAdMainThreadListener(
    private val handler: Handler,
) : InstreamAdEventListener {

    private var listener: InstreamAdCallbacks? = null

    constructor() : this(Handler(Looper.getMainLooper()))

    override fun onInstreamAdPrepared() {
        handler.apply {
            post {
                notifyPrepared(this@InstreamAdMainThreadListener)
            }
        }
    }

    override fun onVideoPlayerError() {
        handler.apply {
            post {
                // Player errors reach the callback with a fixed message and no detail from the
                // player.
                notifyError(
                    this@InstreamAdMainThreadListener,
                    "Video player returned error",
                )
            }
        }
    }

    override fun onInstreamAdCompleted() {
        handler.apply {
            post {
                notifyCompleted(this@InstreamAdMainThreadListener)
            }
        }
    }

    fun setListener(listener: InstreamAdCallbacksAdapter?) {
        this.listener = listener
    }

    private fun notifyError(
        playerListener: InstreamAdMainThreadListener,
        message: String,
    ) {
        playerListener.listener?.onError(message)
    }

    private fun notifyPrepared(playerListener: InstreamAdMainThreadListener) {
        playerListener.listener?.onInstreamAdPrepared()
    }

    private fun notifyCompleted(playerListener: InstreamAdMainThreadListener) {
        playerListener.listener?.onInstreamAdCompleted()
    }

}
