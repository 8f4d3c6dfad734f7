/*
 * Starts the identifiers adapter once per pending attempt, relays received identifiers to
 * subscribed observers and bounds each attempt by a 30-second timeout on the main looper. Success,
 * error and timeout each clear the timeout and the started flag, so a later start() can try again.
 * Error and timeout also report and ask the observable for an update.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit

internal class AppMetricaStartupObserver(
    private val appMetricaIdentifiersChangedObservable: AppMetricaIdentifiersChangedObservable,
    private val appMetricaAdapter: AppMetricaAdapter
) : AppMetricaStartupListener {
    private val handler = Handler(Looper.getMainLooper())
    private val reporter = StartupErrorReporter()
    private val lock = Any()

    private var started = false

    fun start(context: Context, observer: IdentifiersObserver) {
        appMetricaIdentifiersChangedObservable.subscribe(observer)
        try {
            // Repeated or concurrent calls during a pending attempt only subscribe their observer.
            val shouldStart = synchronized(lock) {
                if (!started) {
                    started = true
                    true
                } else {
                    false
                }
            }
            if (shouldStart) {
                AdLogger.debug()
                // The timeout is posted before activation, so a result delivered synchronously
                // inside activate() still cancels it.
                scheduleDelayedReset()
                appMetricaAdapter.activate(context, this)
            }
        } catch (exception: Throwable) {
            cancelPendingStart()
            AdLogger.error()
        }
    }

    override fun onError(error: StartupError) {
        cancelPendingStart()
        reporter.report(error)
        requestIdentifiersUpdate()
    }

    private fun cancelPendingStart() {
        synchronized(lock) {
            // Null removes all callbacks on this private handler, which only ever holds the
            // timeout.
            handler.removeCallbacksAndMessages(null)
            started = false
        }
    }

    override fun onIdentifiersReceived(identifiers: AppMetricaIdentifiersParams) {
        AdLogger.info(identifiers)
        cancelPendingStart()
        appMetricaIdentifiersChangedObservable.notifyObservers(
            AppMetricaIdentifiers(identifiers.deviceId,
                identifiers.uuid, identifiers.appMetricaDeviceId)
        )
    }

    private fun scheduleDelayedReset() {
        handler.postDelayed(
            {
                cancelPendingStart()
                reporter.reportTimeout()
                requestIdentifiersUpdate()
            },
            TIMEOUT_MILLIS
        )
    }

    private fun requestIdentifiersUpdate() {
        AdLogger.warning()
        appMetricaIdentifiersChangedObservable.requestUpdate()
    }

    private companion object {

        private val TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30)
    }
}
