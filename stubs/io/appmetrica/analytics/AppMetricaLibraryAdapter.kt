// Stand-in for AppMetrica's io.appmetrica.analytics.AppMetricaLibraryAdapter, the entry other SDKs use
// to activate AppMetrica, read the identifiers its startup gives and send their own events.
// AppMetrica is not rebuilt: activation makes the three identifiers once per process, and events
// are written to the log (tag "AppMetrica").
package io.appmetrica.analytics

import android.content.Context
import android.util.Log
import java.util.UUID

object AppMetricaLibraryAdapter {

    private const val TAG = "AppMetrica"

    @Volatile
    private var identifiers: List<String>? = null

    @JvmStatic
    fun activate(context: Context) {
        synchronized(this) {
            if (identifiers == null) {
                identifiers = List(3) { UUID.randomUUID().toString().replace("-", "") }
            }
        }
    }

    /** The startup identifiers; null until [activate]. */
    @JvmStatic
    fun getDeviceId(): String? = identifiers?.get(0)

    @JvmStatic
    fun getUuid(): String? = identifiers?.get(1)

    @JvmStatic
    fun getAppMetricaDeviceId(): String? = identifiers?.get(2)

    @JvmStatic
    fun reportEvent(sender: String, event: String, payload: Map<String, Any?>) {
        Log.i(TAG, "$sender: $event $payload")
    }
}
