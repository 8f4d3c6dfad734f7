/*
 * Activates AppMetrica, then reads its three identifiers at once and hands them to the listener,
 * or a StartupError when all three are null.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import io.appmetrica.analytics.AppMetricaLibraryAdapter

/**
 * Activates AppMetrica and passes on the identifiers its startup gives, or an error when it gives
 * none.
 */
internal class AppMetricaAdapter {

    fun activate(context: Context, listener: AppMetricaStartupListener) {
        AppMetricaLibraryAdapter.activate(context)
        val identifiers = AppMetricaIdentifiersParams(
            deviceId = AppMetricaLibraryAdapter.getDeviceId(),
            uuid = AppMetricaLibraryAdapter.getUuid(),
            appMetricaDeviceId = AppMetricaLibraryAdapter.getAppMetricaDeviceId(),
        )
        // Data class equality means only all three null counts as none; a set with any one
        // identifier present is passed on, even if partial.
        if (identifiers == NO_IDENTIFIERS) {
            listener.onError(StartupError("AppMetrica gave no identifiers"))
        } else {
            listener.onIdentifiersReceived(identifiers)
        }
    }

    private companion object {

        val NO_IDENTIFIERS = AppMetricaIdentifiersParams(null, null, null)
    }
}
