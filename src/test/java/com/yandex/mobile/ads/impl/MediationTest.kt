/*
 * Checks collecting bidding data from mediation adapters that are loaded by class name. Three
 * adapters are declared here: one answers, one fails and one never answers on its own. The
 * provider runs under runBlocking and returns a JSON array with one entry per network that
 * answered. Each adapter outcome is reported as an event, and the tests read its parameters from
 * the shared reports list. Other tests check equality of prefetch settings, the filtered list of
 * network names, and image values built from mediated images and loaded bitmaps.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBiddingAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdImage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A network's bidding adapter that answers with the ad unit it was asked for. */
class AnsweringBiddingAdapter : MediatedBiddingAdapter {
    /**
     * In order: adapter version, network name, network SDK version, as the success report's keys
     * confirm.
     */
    override val adapterInfo = MediatedAdapterInfo("2.1", "Answering", "9.0")
    /**
     * Answers at once, on the calling thread, with a token built from the ad_unit_id the provider
     * places into the network data.
     */
    override fun loadBiddingData(context: Context, networkData: Map<String, String>, listener: MediatedBiddingAdapter.Listener) =
        listener.onBiddingDataLoaded("token-" + networkData["ad_unit_id"])
}

/** One that fails without naming its network, and one that answers only when the test says so. */
class FailingBiddingAdapter : MediatedBiddingAdapter {
    /**
     * The network name and SDK version are null; the failure report shows them as the text "null".
     */
    override val adapterInfo = MediatedAdapterInfo("1.0", null, null)
    override fun loadBiddingData(context: Context, networkData: Map<String, String>, listener: MediatedBiddingAdapter.Listener) =
        listener.onBiddingDataFailedToLoad("no_fill")
}

class SilentBiddingAdapter : MediatedBiddingAdapter {
    override val adapterInfo = MediatedAdapterInfo("1.0", "Silent", "1.0")
    override fun loadBiddingData(context: Context, networkData: Map<String, String>, listener: MediatedBiddingAdapter.Listener) {
        // Keeps the listener so a test can answer after the provider has already returned.
        pending = listener
    }
    /**
     * Companion state is shared by every test in the run.
     */
    companion object { var pending: MediatedBiddingAdapter.Listener? = null }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-mdpi")
class MediationTest {

    private val context = RuntimeEnvironment.getApplication()
    private val reports = mutableListOf<Report>()
    /**
     * Collects every reported adapter event, in the order reported.
     */
    private val reporter = MediatedAdapterReporter(object : EventReporter {
        override fun reportEvent(report: Report) = Unit.also { reports += report }
        override fun reportUnhandledException(throwable: Throwable) = Unit
        override fun reportAnr(traces: Map<Thread, Array<StackTraceElement>>) = Unit
        override fun reportError(message: String, error: Throwable) = Unit
        override fun setDataSendingEnabled(enabled: Boolean) = Unit
    })

    /**
     * Each network's app_id equals its name, so entries in the result can be traced back to it.
     */
    private fun network(name: String, adapter: String) = MediationNetwork(name, adapter, mapOf("app_id" to name))

    /**
     * The !! fails the test if the provider returns null.
     */
    private fun load(vararg networks: MediationNetwork) = runBlocking {
        MediationBiddingDataProvider(reporter).loadBiddingData(context, AdRequestConfiguration("R-M-1"), networks.toList())!!
    }

    @Test
    fun biddingDataComesFromTheAnsweringNetworksAndEachAdapterEventIsReportedWithItsParameters() {
        // Answering, failing and missing-class networks, in that order.
        val data = load(network("A", AnsweringBiddingAdapter::class.java.name), network("F", FailingBiddingAdapter::class.java.name),
            network("M", "com.example.MissingAdapter"))

        // Only the answering network adds an entry.
        assertEquals(1, data.length())
        assertEquals("token-R-M-1", data.getJSONObject(0).getString("bidding_data"))
        // The entry keeps the network's own data, here its app_id.
        assertEquals("A", data.getJSONObject(0).getJSONObject("network_data").getString("app_id"))
        // Destructuring needs at least three reports, taken in the order the networks were listed.
        val (success, failure, missing) = reports.map { it.eventParams() }
        assertEquals(mapOf("status" to "success", "mediation_adapter_version" to "2.1", "mediation_network_name" to "Answering",
            "mediation_network_sdk_version" to "9.0", "adapter" to AnsweringBiddingAdapter::class.java.name, "network_name" to "Answering"), success)
        assertEquals(listOf("error", "no_fill", "null", "null", "F"), listOf(failure["status"], failure["failure_reason"],
            failure["mediation_network_name"], failure["mediation_network_sdk_version"], failure["network_name"]))
        // The failure report carries the response time as a Long.
        assertTrue(failure["response_time"] is Long)
        // A missing class gives no adapter info, so the report has no version or name keys, only
        // the reason, status, class name and network name.
        assertEquals(mapOf("failure_reason" to "adapter_not_found", "status" to "error", "adapter" to "com.example.MissingAdapter",
            "network_name" to "M"), missing)
    }

    @Test
    fun aNetworkLaterThanTheTimeoutIsLeftOutAndItsLateAnswerIgnored() {
        // The silent adapter never answers within the provider's timeout, yet the answering
        // network's entry is still returned.
        val data = load(network("S", SilentBiddingAdapter::class.java.name), network("A", AnsweringBiddingAdapter::class.java.name))

        assertEquals(1, data.length())
        // Answers after the provider has returned.
        SilentBiddingAdapter.pending!!.onBiddingDataLoaded("late")
        // The one report is the answering network's; neither the timeout nor the late answer adds
        // another.
        assertEquals(1, reports.size)
    }

    @Test
    fun prefetchSettingsAreEqualOnlyForTheSameAdUnitTimeoutAndNetworksInOrder() {
        val a = network("A", "a")
        val b = network("B", "b")
        // Equal values give equal objects and equal hash codes.
        assertEquals(MediationPrefetchAdUnitSettings(500, "R-M-1", listOf(a, b)), MediationPrefetchAdUnitSettings(500, "R-M-1", listOf(a, b)))
        assertEquals(MediationPrefetchAdUnitSettings(500, "R-M-1", listOf(a, b)).hashCode(),
            MediationPrefetchAdUnitSettings(500, "R-M-1", listOf(a, b)).hashCode())
        // Swapping the order of the networks makes the settings unequal.
        assertNotEquals(MediationPrefetchAdUnitSettings(500, "R-M-1", listOf(a, b)), MediationPrefetchAdUnitSettings(500, "R-M-1", listOf(b, a)))
        assertNotEquals(MediationPrefetchAdUnitSettings(500, "R-M-1", listOf(a)), MediationPrefetchAdUnitSettings(500, "R-M-2", listOf(a)))
    }

    @Test
    fun availableNetworkNamesLeaveOutUndefinedOnesInOrder() {
        val names = AvailableNetworkNames(object : MediationNetworkProvider {
            // "undefined" is dropped, while the duplicate "B" and the original order are kept.
            override val networks = listOf(network("B", "b"), network("undefined", "u"), network("A", "a"), network("B", "b"))
        }).getNames()

        assertEquals(listOf("B", "A", "B"), names)
    }

    @Test
    fun aMediatedImageKeepsItsOwnSizeElseTakesItsLoadedBitmapsAndWithoutEitherIsNoValue() {
        val factory = ImageValueFactory(context, ImageSizeValidator())
        val bitmaps = mapOf("https://img/b" to Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888))

        // A non-zero size of its own is kept; 64×64 is classed as "small".
        assertEquals(ImageValue(64, 64, "https://img/a", "small"), factory.createImageValue(bitmaps, MediatedNativeAdImage("https://img/a", 64, 64)))
        // With a zero size, the size comes from the matching 600×300 bitmap, classed as "large".
        assertEquals(ImageValue(600, 300, "https://img/b", "large"), factory.createImageValue(bitmaps, MediatedNativeAdImage("https://img/b", 0, 0)))
        // A width of 0 with a height of 10 counts as having no size, and there is no bitmap for
        // this URL, so the result is null.
        assertNull(factory.createImageValue(bitmaps, MediatedNativeAdImage("https://img/c", 0, 10)))
        // A null image gives no value.
        assertNull(factory.createImageValue(bitmaps, null))
    }
}
