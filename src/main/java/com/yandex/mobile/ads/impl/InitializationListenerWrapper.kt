/*
 * Adapts a public initialization listener to the internal listener interface and runs its callback
 * inside a stack trace marker.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.core.utils.CallbackStackTraceMarker
import com.yandex.mobile.ads.common.InitializationListener

internal class InitializationListenerWrapper(
    private val initializationListener: InitializationListener,
) : SdkInitializationListener {

    override fun onInitializationCompleted() {
        CallbackStackTraceMarker {
            initializationListener.onInitializationCompleted()
        }
    }

    /**
     * Wrappers around the same listener compare equal and share a hash, so collections treat them
     * as one entry.
     */
    override fun equals(other: Any?): Boolean {
        return other is InitializationListenerWrapper && other.initializationListener == initializationListener
    }

    override fun hashCode() = initializationListener.hashCode()

}
