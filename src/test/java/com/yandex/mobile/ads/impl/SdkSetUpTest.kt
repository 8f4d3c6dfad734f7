/*
 * Runs the SDK environment set-up with crash and ANR tracking switched on, then checks both
 * through a recording reporter. The configuration goes to the AdsSdk singleton before initialize.
 * The initializer's coroutines are joined, and only then is a crash delivered and an ANR awaited.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.os.Looper
import io.appmetrica.analytics.IReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkSetUpTest {

    /**
     * Set-up replaces the process-wide handler, so the one present when the test starts is put
     * back after each test.
     */
    private val jvmCrashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmCrashHandler)
    }

    @Test
    fun builderConfigurationDrivesSetUp() {
        val configuration = SdkConfiguration.Builder()
            .setCrashTrackerEnabled(true)
            .setAnrTrackerEnabled(true)
            .setAnrTrackerInterval(50L)
            .setAnrTrackerThreshold(200L)
            .setSdkVersion("7.4.0")
            .build()
        assertTrue(configuration.isCrashTrackerEnabled && configuration.isAnrTrackerEnabled)
        assertEquals(50L, configuration.anrTrackerInterval)
        assertEquals("7.4.0", configuration.sdkVersion)
        AdsSdk.getInstance().setConfiguration(configuration)

        val appCrashes = CopyOnWriteArrayList<Throwable>()
        // Installed before set-up, so the SDK's handler, installed later, is expected to pass each
        // crash on to it.
        Thread.setDefaultUncaughtExceptionHandler { _, throwable -> appCrashes += throwable }
        val reporter = RecordingReporter()
        // A scope with its own Job lets the test find and join every coroutine the initializer
        // launches.
        val setUpScope = CoroutineScope(Job())
        SdkEnvironmentInitializer(setUpScope).initialize(
            RuntimeEnvironment.getApplication(),
            SdkEnvironmentModule(LazyAppMetricaReporter(lazy { reporter })),
        )
        runBlocking { setUpScope.coroutineContext.job.children.forEach { it.join() } }

        val crash = IllegalStateException("crash")
        // Calls whatever handler is now the default. It is expected to report the crash and also
        // forward it to the application's handler.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertEquals(listOf(crash), reporter.crashes)
        assertEquals(listOf(crash), appCrashes)

        // This test thread is the main thread: while it waits, the main thread does not answer.
        assertTrue(reporter.anrReported.await(10, TimeUnit.SECONDS))
        // The ANR report carries the stack traces of all threads, and the blocked main thread must
        // be among them.
        assertTrue(reporter.anrThreads.contains(Looper.getMainLooper().thread))
        // Runs the main-looper work that piled up while this thread was blocked.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Thread-safe lists are needed because the ANR report arrives from another thread while the
     * main thread blocks in await.
     */
    private class RecordingReporter : IReporter {

        val crashes = CopyOnWriteArrayList<Throwable>()
        val anrThreads = CopyOnWriteArrayList<Thread>()
        /**
         * With a count of one, the first ANR report releases the waiting test.
         */
        val anrReported = CountDownLatch(1)

        override fun reportEvent(eventName: String, attributes: Map<String, Any?>) = Unit

        override fun reportUnhandledException(exception: Throwable) {
            crashes += exception
        }

        override fun reportAnr(allThreadsStackTraces: Map<Thread, Array<StackTraceElement>>) {
            anrThreads += allThreadsStackTraces.keys
            anrReported.countDown()
        }

        override fun reportError(message: String, error: Throwable) = Unit

        override fun setDataSendingEnabled(enabled: Boolean) = Unit
    }
}
