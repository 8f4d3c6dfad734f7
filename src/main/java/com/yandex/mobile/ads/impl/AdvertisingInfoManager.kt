/*
 * Process-wide coordinator that loads advertising info and passes the outcome to every registered
 * listener. A request registers its listener, and it starts a load plus a main-thread timeout only
 * if no load is running. Whichever comes first, success, failure or timeout, cancels the pending
 * timeout, clears the running flag and notifies listeners. isStarted is guarded by the companion
 * lock.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper

internal class AdvertisingInfoManager private constructor(
    private val handler: Handler,
    private val listeners: ListenerRegistry,
    private val loader: AdvertisingInfoLoader,
    timeProviderFactory: TimeProviderFactory,
) : AdvertisingInfoObserver {

    companion object {

        @Volatile
        private var instance: AdvertisingInfoManager? = null

        internal val lock = Any()

        @JvmStatic
        fun getOrCreate(context: Context): AdvertisingInfoManager {
            val currentInstance = instance
            return when {
                currentInstance != null -> currentInstance
                else -> synchronized(lock) {
                    // Double-checked creation: once the instance exists, the unlocked read of the
                    // volatile field avoids locking, and the re-check under the lock stops two
                    // threads from building two managers.
                    instance ?: AdvertisingInfoManager(context).also { instance = it }
                }
            }
        }

        private fun resetOnTimeout(manager: AdvertisingInfoManager) {
            manager.cancelPending()
            manager.listeners.notifyInfoFailed()
        }

    }

    constructor(context: Context) : this(
        handler = Handler(Looper.getMainLooper()),
        listeners = ListenerRegistry(),
        loader = AdvertisingInfoLoader(context),
        timeProviderFactory = TimeProviderFactory(),
    )

    private val timeProvider = timeProviderFactory.create()

    private var isStarted = false

    fun requestAdvertisingInfo(listener: AdvertisingInfoListener) {
        listeners.addListener(listener)
        // Test-and-set under the lock, so concurrent callers start at most one load. The listener
        // is added before this, so it still hears the result of a load that is already running.
        val shouldLoad = synchronized(lock) {
            val previous = isStarted
            isStarted = true
            !previous
        }

        if (shouldLoad) {
            scheduleTimeout()
            loader.load(this)
        }
    }

    fun removeListener(listener: AdvertisingInfoListener) {
        listeners.removeListener(listener)
    }

    override fun onAdvertisingInfoLoaded(advertisingInfoHolder: AdvertisingInfoHolder) {
        cancelPending()
        listeners.notifyInfoLoaded(advertisingInfoHolder)
    }

    override fun onAdvertisingInfoFailed() {
        cancelPending()
        listeners.notifyInfoFailed()
    }

    private fun scheduleTimeout() {
        handler.postDelayed(
            { resetOnTimeout(this) },
            timeProvider.timeoutMillis(),
        )
    }

    private fun cancelPending() {
        synchronized(lock) {
            // Passing null removes every pending callback on this handler, which includes the
            // timeout. Clearing isStarted lets the next request start a fresh load.
            handler.removeCallbacksAndMessages(null)
            isStarted = false
        }
    }

}
