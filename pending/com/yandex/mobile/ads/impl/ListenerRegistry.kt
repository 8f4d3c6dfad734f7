package com.yandex.mobile.ads.impl

import java.util.WeakHashMap

class ListenerRegistry {

    private val lock = Any()
    /**
     * Keys are weak, so an unreachable listener drops out without removeListener. Values are
     * unused.
     */
    private val listeners: WeakHashMap<ListenerCallback, Any?> = WeakHashMap()

    fun notifyAndClearListeners() {
        // Copied and cleared under the lock, then notified outside it; listeners added by a
        // callback wait for the next call.
        val listenerCallbacks: List<ListenerCallback> = synchronized(lock) {
            return@synchronized ArrayList<ListenerCallback>(listeners.keys).also { listeners.clear() }
        }

        listenerCallbacks.forEach { listener ->
            listener.onNotify()
        }
    }

    fun hasListeners(): Boolean = synchronized(lock) { listeners.isNotEmpty() }

    fun removeListener(listener: ListenerCallback) {
        synchronized(lock) { listeners.remove(listener) }
    }

    fun addListener(listener: ListenerCallback) {
        synchronized(lock) { listeners[listener] = null }
    }
}
