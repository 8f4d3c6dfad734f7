package com.yandex.mobile.ads.impl

import kotlin.collections.ArrayDeque
import kotlin.jvm.JvmStatic

class NetworkDebugLog private constructor() {

    private val entries = ArrayDeque<NetworkDebugEntry>()

    fun clearEntries() = synchronized(lock) {
        entries.clear()
    }

    fun logRequest(
        id: Long,
        requestMethod: String,
        requestUrl: String,
        requestHeaders: Map<String, String>?,
        requestBody: String?,
        statusCode: Int?,
        responseHeaders: Map<String, String>?,
        errorMessage: String?,
    ) {
        // Nothing is recorded while network debugging is disabled.
        if (!NetworkDebugSettings.isEnabled) return

        val timestamp = System.currentTimeMillis()

        val req = RequestLogEntry(id, requestMethod, requestUrl, requestHeaders, requestBody)

        // A response entry is made when status and headers are present (the error message only
        // with a failed one); otherwise it is null.
        val resp = if (statusCode != null && responseHeaders != null) {
            ResponseLogEntry(timestamp, statusCode, responseHeaders, errorMessage)
        } else null

        val entry = NetworkDebugEntry(req, resp)

        synchronized(lock) {
            // The size is checked before adding, so the log holds at most 100 entries: at 100 the
            // oldest is dropped, then one is added.
            if (entries.size >= 100) {
                entries.removeFirst()
            }
            entries.add(entry)
        }
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    fun getEntries(): List<NetworkDebugEntry> = synchronized(lock) {
        entries.toList()
    }

    companion object {
        /**
         * The same lock guards singleton creation and every access to the entries.
         */
        private val lock = Any()
        private var instance: NetworkDebugLog? = null

        @JvmStatic
        fun obtain(): NetworkDebugLog = instance ?: synchronized(lock) {
            instance ?: NetworkDebugLog().also { instance = it }
        }
    }

}
