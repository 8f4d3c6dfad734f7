/*
 * Process-wide store of one response string per request, which popResponse hands out at most once.
 */
package com.yandex.mobile.ads.impl

import java.util.WeakHashMap

class ResponseCache private constructor() {

    /**
     * Keys are held weakly, so an entry vanishes once its request object is garbage-collected.
     */
    private val responseMap = WeakHashMap<Any, String>()

    companion object {

        private val lock = Any()

        @Volatile
        private var instance: ResponseCache? = null

        @JvmStatic
        fun getInstance(): ResponseCache {
            // Double-checked creation under the companion's monitor; the volatile field makes the
            // published instance visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: ResponseCache().also(::setInstance)
            }
        }

        @JvmStatic
        private fun setInstance(instance: ResponseCache) {
            this.instance = instance
        }
    }

    fun popResponse(request: NetworkRequest<*>): String? {
        synchronized(lock) {
            val savedResponse = responseMap[request]
            responseMap.remove(request)
            return savedResponse
        }
    }

    fun putResponse(request: CacheKeyRequest<*>, response: String) {
        synchronized(lock) {
            responseMap.put(request, response)
        }
    }

}
