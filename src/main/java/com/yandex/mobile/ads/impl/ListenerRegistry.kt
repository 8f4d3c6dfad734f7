/*
 * Holds advertising-info listeners as keys of a WeakHashMap and notifies every registered listener
 * once, when the info loads or fails. After any notification the registry is empty, so a listener
 * must be added again to hear a later result.
 */
package com.yandex.mobile.ads.impl

import java.util.WeakHashMap

class ListenerRegistry {

    private val lock = Any()
    private val listeners: WeakHashMap<AdvertisingInfoListener, Any?> = WeakHashMap()

    fun notifyInfoLoaded(advertisingInfoHolder: AdvertisingInfoHolder) =
        notifyAndClearListeners { it.onAdvertisingInfoLoaded(advertisingInfoHolder) }

    fun notifyInfoFailed() = notifyAndClearListeners { it.onAdvertisingInfoFailed() }

    fun notifyAndClearListeners(notify: (AdvertisingInfoListener) -> Unit) {
        // The snapshot is taken and the map cleared under the lock, and the callbacks run outside
        // it, so a callback can add or remove listeners without touching the map mid-iteration.
        val listenerCallbacks: List<AdvertisingInfoListener> = synchronized(lock) {
            return@synchronized ArrayList<AdvertisingInfoListener>(listeners.keys).also { listeners.clear() }
        }

        listenerCallbacks.forEach { listener ->
            notify(listener)
        }
    }

    fun hasListeners(): Boolean = synchronized(lock) { listeners.isNotEmpty() }

    fun removeListener(listener: AdvertisingInfoListener) {
        synchronized(lock) { listeners.remove(listener) }
    }

    fun addListener(listener: AdvertisingInfoListener) {
        synchronized(lock) { listeners[listener] = null }
    }
}
