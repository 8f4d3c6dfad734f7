/*
 * Checks the preloaded-ad cache, the loader chosen from the global SDK configuration, interstitial
 * loading against a local server, and ad activity launch and lifecycle reporting. One shared
 * events list collects event names, error messages, load results and listener calls as they
 * happen, so the assertions check their sequence. The loader test sets the configuration twice.
 * The second builder does not enable preloading, so the factory call after it returns the plain
 * interstitial loader.
 */
package com.yandex.mobile.ads.impl

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterstitialPreloadTest {

    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val reporter = object : EventReporter {
        // Stores only the event name; the manager test reads full reports through its own
        // listener.
        override fun reportEvent(report: Report) { events += report.eventName() }
        override fun reportUnhandledException(throwable: Throwable) = Unit
        override fun reportAnr(traces: Map<Thread, Array<StackTraceElement>>) = Unit
        override fun reportError(message: String, error: Throwable) { events += message }
        override fun setDataSendingEnabled(enabled: Boolean) = Unit
    }
    /**
     * The age is part of the request, so a request without it is a different cache key.
     */
    private val request = AdRequestData.Builder("R-M-3").setAge("30").build()

    @Test
    fun preloadedAdIsTakenOnceAndAnExpiredOneIsNotReturned() {
        // The process-wide cache instance, so an item cached here stays there for later tests.
        val cache = PreloadingCacheHolder.InstanceProvider.instance
        val ad = PreloadedAd(AdResponse(AdType.INTERSTITIAL, "R-M-3", "<html>ad</html>"))
        assertTrue(cache.isCacheEmpty())
        cache.cacheItem(request, ad)
        assertEquals(false, cache.isCacheEmpty())
        // A request missing the age does not match the cached entry.
        assertNull(cache.getCachedItem(AdRequestData.Builder("R-M-3").build()))
        // A copy that differs only in location still matches, so location is not part of the key.
        assertSame(ad, cache.getCachedItem(request.copy(location = Location("gps"))))
        // The same request now misses, because the earlier get took the item out.
        assertNull(cache.getCachedItem(request))

        // A 1 ms lifetime and a 5 ms sleep make the entry expire before it is read.
        val shortLived = PreloadingCacheHolder(ExpiringCache(lifetimeMillis = 1), CacheParamsMapper())
        shortLived.cacheItem(request, ad)
        Thread.sleep(5)
        assertNull(shortLived.getCachedItem(request))
    }

    @Test
    fun configurationPicksTheLoaderAndTheInterstitialLoaderLoadsOnTheMainThreadUntilCancelled() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Records the query string. The response length 0 means a chunked body of unknown length.
        server.createContext("/ad") { exchange ->
            events += "request ${exchange.requestURI.query}"
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write("<html>interstitial</html>".toByteArray()) }
        }
        server.start()
        val module = SdkEnvironmentModule(reporter)
        AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().setInterstitialPreloadingEnabled(true).build())
        // With interstitial preloading on, the factory returns the mediation loader.
        assertTrue(NetworkStackFactory.create(context, module) is MediationAdLoader)
        AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().setAdHost("http://127.0.0.1:${server.address.port}").build())
        // Without preloading, the factory returns the interstitial loader, pointed at the local
        // server by the ad host.
        val loader = NetworkStackFactory.create(context, module) as InterstitialAdLoader
        loader.setAdLoadListener(InterstitialAdLoadListenerWrapper(object : InterstitialAdLoadCallback {
            override fun onAdLoaded(adResponse: AdResponse<String>) { events += "loaded ${adResponse.getResponseData()}" }
            override fun onAdFailedToLoad(error: AdFetchRequestError) { events += "failed ${error.description}" }
        }))

        loader.loadAd(request)
        // Still empty right after loadAd, because results reach the listener only through the main
        // looper.
        assertEquals(emptyList<String>(), events)
        // Idles the looper up to 500 times, with 10 ms sleeps, until the request and the load
        // result are both recorded.
        for (i in 1..500) if (events.size < 2) ShadowLooper.idleMainLooper().also { Thread.sleep(10) }
        loader.loadAd(request)
        // The second load is cancelled at once. After idling and a 100 ms wait, the list must
        // still show no second request and no second result.
        loader.cancelLoading()
        ShadowLooper.idleMainLooper()
        Thread.sleep(100)
        server.stop(0)
        assertEquals(listOf("request ad_unit_id=R-M-3", "loaded <html>interstitial</html>"), events)
    }

    @Test
    fun adActivityOpensUnlessDisabledAndItsLifecycleIsReportedToTheCurrentController() {
        // The report parameters end up in the activity report as test_ids.
        val response = AdResponse(AdType.INTERSTITIAL, "R-M-3", "ad", reportParameters = mapOf("test_ids" to "7"))
        val listener = object : AdActivityListener {
            override fun onAdActivityLaunched() { events += "launched" }
            override fun onAdActivityLaunchFailed(error: Throwable) { events += "launch failed" }
        }
        // With launching disabled, openAdActivity starts nothing.
        AdActivityController(context, AdResponse(AdType.INTERSTITIAL, "R-M-3", "ad", isAdActivityLaunchDisabled = true),
            listener).openAdActivity()
        assertNull(shadowOf(context).nextStartedActivity)
        AdActivityController(context, response, listener).openAdActivity()
        // A launch passes the ad unit id as an intent extra.
        assertEquals("R-M-3", shadowOf(context).nextStartedActivity.getStringExtra(AdActivityNewTaskLauncher.EXTRA_AD_UNIT_ID))

        // An activity built and set up through Robolectric, acting as the one that launches the ad
        // activity.
        val trampoline = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launcher starts the given intent for a result and then finishes the launching
        // activity.
        AdActivityLauncher(reporter).launchAdActivity(trampoline, AdActivityData(Intent(Intent.ACTION_VIEW)))
        assertEquals(Intent.ACTION_VIEW, shadowOf(trampoline).nextStartedActivityForResult.intent.action)
        assertTrue(trampoline.isFinishing)

        // The ad unit info supplies block_id, and the ad type supplies ad_type.
        val configuration = AdConfiguration(AdType.INTERSTITIAL, SdkEnvironmentModule(reporter))
            .apply { adUnitInfo = AdUnitInfo("R-M-3") }
        val reports = mutableListOf<Report>()
        val manager = ActivityInteractionManager(context, configuration, response, object : ActivityInteractionEventListener {
            override fun onActivityInteraction(report: Report) { reports += report }
        })
        manager.setReportParameterManager(object : ReportParameterManager {
            override fun reportParameters() = mapOf("show_id" to 1)
        })
        // The manager forwards lifecycle calls only to the current controller, which this call
        // sets.
        manager.replaceController(object : ActivityInteractionListener {
            override fun onActivityPaused() { events += "paused" }
            override fun onActivityResumed() = Unit
        })
        manager.onPause()
        // "launched" comes from the second openAdActivity, "ad_activity_started" from the
        // launcher's report, and "paused" from the controller.
        assertEquals(listOf("launched", "ad_activity_started", "paused"), events)
        assertEquals("ad_activity_paused", reports.single().eventName())
        // The parameters merge the configuration (block_id, ad_type), the response's report
        // parameters (test_ids) and the parameter manager (show_id).
        assertEquals(mapOf("block_id" to "R-M-3", "ad_type" to "interstitial", "test_ids" to "7", "show_id" to 1),
            reports.single().eventParams())
    }
}
