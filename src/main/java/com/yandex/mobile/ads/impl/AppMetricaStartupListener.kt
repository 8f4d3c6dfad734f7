/*
 * AppMetricaAdapter.activate calls exactly one of these: identifiers received, or a startup error.
 */
package com.yandex.mobile.ads.impl

internal interface AppMetricaStartupListener {

    fun onError(error: StartupError)

    fun onIdentifiersReceived(identifiers: AppMetricaIdentifiersParams)
}
