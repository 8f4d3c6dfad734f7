/*
 * Checks that AppMetricaStartupObserver passes the identifiers from AppMetricaLibraryAdapter to
 * the observer in one callback, with each value in its slot. It also checks that the validator
 * treats identifiers as empty when any one of the three values is null or empty.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import io.appmetrica.analytics.AppMetricaLibraryAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppMetricaIdentifiersTest {

    @Test
    fun startupIdentifiersReachObserversInTheirSlots() {
        val received = mutableListOf<AppMetricaIdentifiers?>()
        val observer = object : IdentifiersObserver {
            override fun onIdentifiersChanged(identifiers: AppMetricaIdentifiers?) {
                received += identifiers
            }
        }
        AppMetricaStartupObserver(AppMetricaIdentifiersChangedObservable(), AppMetricaAdapter())
            .start(RuntimeEnvironment.getApplication(), observer)

        // single() requires exactly one callback, and !! requires that it was not null.
        val identifiers = received.single()!!
        assertEquals(AppMetricaLibraryAdapter.getDeviceId(), identifiers.getDeviceId())
        assertEquals(AppMetricaLibraryAdapter.getUuid(), identifiers.getUuid())
        assertEquals(AppMetricaLibraryAdapter.getAppMetricaDeviceId(), identifiers.getAppMetricaDeviceId())
        assertFalse(AppMetricaIdentifiersValidator.areIdentifiersEmpty(identifiers))
    }

    @Test
    fun identifiersMissingOneAreEmpty() {
        // Each case leaves out one of the three values, as null or as an empty string, and each
        // counts as empty.
        assertTrue(AppMetricaIdentifiersValidator.areIdentifiersEmpty(AppMetricaIdentifiers(null, "u", "a")))
        assertTrue(AppMetricaIdentifiersValidator.areIdentifiersEmpty(AppMetricaIdentifiers("d", "", "a")))
        assertTrue(AppMetricaIdentifiersValidator.areIdentifiersEmpty(AppMetricaIdentifiers("d", "u", null)))
    }
}
