// Stand-in for com.monetization.ads.core.utils.CallbackStackTraceMarker of the ad SDK: runs a callback
// into app code at once, so the marker's frame stands in the stack trace of anything it throws.
package com.monetization.ads.core.utils

class CallbackStackTraceMarker(callback: () -> Unit) {

    init {
        callback()
    }
}
