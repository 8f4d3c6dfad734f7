package com.yandex.mobile.ads.impl

/**
 * A part of the SDK waiting for AppMetrica's identifiers. It gets null when the startup failed
 * before any identifiers were known.
 */
interface IdentifiersObserver {

    fun onIdentifiersChanged(identifiers: AppMetricaIdentifiers?)
}
