package com.yandex.mobile.ads.impl

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Passes AppMetrica's identifiers to every subscribed observer, now and on each change.
 */
internal class AppMetricaIdentifiersChangedObservable {

    private val observers = CopyOnWriteArraySet<IdentifiersObserver>()

    @Volatile
    private var identifiers: AppMetricaIdentifiers? = null

    fun subscribe(observer: IdentifiersObserver) {
        observers.add(observer)
    }

    fun notifyObservers(identifiers: AppMetricaIdentifiers) {
        this.identifiers = identifiers
        observers.forEach { it.onIdentifiersChanged(identifiers) }
    }

    /** After a failed or timed-out startup: observers get the last identifiers known, or null. */
    fun requestUpdate() {
        observers.forEach { it.onIdentifiersChanged(identifiers) }
    }
}
