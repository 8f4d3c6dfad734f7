/*
 * Adapts an InstreamAdListener to InstreamAdCallbacks. Each of the three events is forwarded with
 * its arguments unchanged, and each forwarding call is passed as a lambda to
 * CallbackStackTraceMarker.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.core.utils.CallbackStackTraceMarker
import com.yandex.mobile.ads.instream.InstreamAdListener

internal class InstreamAdListenerWrapper(
    instreamAdListener: InstreamAdListener
) : InstreamAdCallbacks {

    private val listener = instreamAdListener

    override fun onError(reason: String) {
        CallbackStackTraceMarker { listener.onError(reason) }
    }

    override fun onInstreamAdCompleted() {
        CallbackStackTraceMarker { listener.onInstreamAdCompleted() }
    }

    override fun onInstreamAdPrepared() {
        CallbackStackTraceMarker { listener.onInstreamAdPrepared() }
    }
}
