/*
 * Checks loading, finding and playing instream ad breaks against a local server that answers every
 * path with a one-ad VAST document built from that path. The main test loads two breaks, marks
 * them all prepared and finds the break for a playback position. It builds the player components,
 * view holder and main-thread listener, plays the break, and clicks the view. It then waits for
 * the tracking requests the server records. The other tests check which break the finder picks and
 * that an empty break list is reported at once.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import com.sun.net.httpserver.HttpServer
import com.yandex.mobile.ads.instream.InstreamAdListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.PlainVideoAdPlayer
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstreamAdTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The lazy reporter throws when its value is read, so any step that reads it fails the test.
     */
    private val sdk = SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") }))
    /**
     * Filled on the server's thread and read on the test thread, so every access synchronizes on
     * the list.
     */
    private val tracked = mutableListOf<String>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The path without its leading slash: "/mid" gives "mid", and "/track/start-mid" gives
        // "track/start-mid".
        createContext("/") { exchange ->
            val name = exchange.requestURI.path.drop(1)
            // Only tracking hits are recorded; requests for the VAST documents, such as /pre and
            // /mid, are not.
            if (name.startsWith("track/")) synchronized(tracked) { tracked.add(name) }
            // The name is placed in the ad id, title, start and click tracking URLs, click-through
            // and media file, so each break's events can be told apart. host is read only when a
            // request arrives, after the property below is set.
            val body = """<VAST version="4.0"><Ad id="$name"><InLine><AdTitle>$name</AdTitle><Creatives><Creative>
                <Linear><Duration>00:00:01</Duration><TrackingEvents><Tracking event="start">$host/track/start-$name</Tracking>
                </TrackingEvents><VideoClicks><ClickThrough>https://ad.example/$name</ClickThrough>
                <ClickTracking>$host/track/click-$name</ClickTracking></VideoClicks>
                <MediaFiles><MediaFile>http://cdn/$name.mp4</MediaFile></MediaFiles></Linear>
                </Creative></Creatives></InLine></Ad></VAST>""".toByteArray()
            // The length is taken from the encoded bytes, not from the string.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val host: String = "http://127.0.0.1:${server.address.port}"

    @After
    fun stopServer() = server.stop(0)

    /**
     * A break with an empty URL and no ads, used only to test the finder.
     */
    private fun breakAt(position: Long) = CoreInstreamAdBreak(AdBreak("midroll", position, ""), emptyList())

    @Test
    fun loadedBreakForThePositionPlaysItsAdTracksStartAndClickAndTheListenerHearsCompletionThenTheContentGoesOn() {
        var loaded: List<CoreInstreamAdBreak>? = null
        // Two breaks: a preroll at 0 and a midroll at 5000 ms, each fetching its VAST document
        // from the local server.
        InstreamAdBreaksLoader(sdk, VideoAdLoader()).loadAdBreaks(context,
            arrayListOf(AdBreak("preroll", 0, "$host/pre"), AdBreak("midroll", 5000, "$host/mid")),
            object : InstreamAdBreaksLoader.AdBreaksLoadListener {
                override fun onAdBreaksLoaded(adBreaks: ArrayList<CoreInstreamAdBreak>) { loaded = adBreaks }
            })
        // Loading finishes through the main looper, so it is idled in 10 ms steps until the
        // callback sets loaded. The loop has no upper bound.
        while (loaded == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        val ad = CoreInstreamAd(loaded!!)
        val statuses = AdBreakStatusController().apply { ad.getAdBreaks().forEach { setStatus(it, AdBreakStatus.PREPARED) } }
        // Position 4900 selects the midroll at 5000, 100 ms away; the preroll at 0 is far outside
        // the window.
        val adBreak = AdBreakFinder(SchedulePlaylistItemsProvider(ad), statuses).findAdBreak(4900)!!
        val events = mutableListOf<String>()
        // The app's listener sits behind two adapters, and the main-thread listener sets them as
        // its callbacks.
        val listener = InstreamAdMainThreadListener().apply {
            setListener(InstreamAdCallbacksAdapter(InstreamAdListenerWrapper(object : InstreamAdListener {
                override fun onInstreamAdPrepared() { events.add("prepared") }
                override fun onInstreamAdCompleted() { events.add("completed") }
                override fun onError(reason: String) { events.add(reason) }
            })))
        }
        val view = FrameLayout(context)
        val videoAd = adBreak.videoAds.single()
        val creative = videoAd.creatives.single()

        val components = VideoAdPlayerFactory(context, sdk, VmapConfig("page-1")).createVideoAdPlayer()
        // The content playback controller records "content resumed" when content playback is
        // started again after the break.
        val viewsHolder = InstreamAdViewsHolder(context, sdk, ad, components.playerBinding.instreamAdPlayerController,
            InstreamAdViewHolderProvider(view), VideoPlayerController(PlainVideoAdPlayer(60_000)),
            object : VideoPlaybackController { override fun startPlayback() { events.add("content resumed") } }, UiElementsHolder())

        // The same media file is passed in both media file positions of the preloaded holder.
        InstreamAdBreakPlayer(context, sdk, InstreamAdViewsHolderManager().apply { registerAdViewsHolder(viewsHolder) },
            PlayerVolumeProvider(), components.playerController, UiElementsHolder()).playAdBreak(adBreak,
            PreloadedAdHolder(creative, videoAd, creative.mediaFiles[0]!!, creative.mediaFiles[0]!!, null, "r1", null),
            VideoStartReporter(context, videoAd), VastTimeoutTracker(listener), ImageProvider())
        // Two seconds of looper time is longer than the ad's one-second duration, so the ad runs
        // to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // A click on the container should open the click-through and send click tracking.
        view.performClick()

        // The order matters: prepared before playback, content resumed, then completed.
        assertEquals(listOf("prepared", "content resumed", "completed"), events) // the listener hears it posted to the main thread
        // The click opens the midroll's own click-through URL.
        assertEquals("https://ad.example/mid", shadowOf(context).nextStartedActivity.dataString)
        // Waits up to 200 rounds of 20 ms for both tracking hits, idling the main looper each
        // round.
        for (i in 0 until 200) if (synchronized(tracked) { tracked.size } < 2) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Compared as a set because the two tracking requests may arrive in either order.
        assertEquals(setOf("track/start-mid", "track/click-mid"), synchronized(tracked) { tracked.toSet() })
    }

    @Test
    fun breakFoundIsTheFirstPreparedOneWithin200MsOfThePosition() {
        val notPrepared = breakAt(5000)
        val prepared = breakAt(5150)
        val statuses = AdBreakStatusController().apply {
            setStatus(prepared, AdBreakStatus.PREPARED)
            setStatus(breakAt(9000), AdBreakStatus.PREPARED)
        }
        val finder = AdBreakFinder(SchedulePlaylistItemsProvider(CoreInstreamAd(listOf(notPrepared, prepared))), statuses)

        // The break at 5000 is not prepared, so the prepared one at 5150, 150 ms away, is
        // returned. The break at 9000 is prepared but is not in the ad's schedule.
        assertSame(prepared, finder.findAdBreak(5000))
        // 4950 is 200 ms from 5150, which is already outside the window, and 5000 is not prepared,
        // so nothing is found.
        assertNull(finder.findAdBreak(4950))
    }

    @Test
    fun emptyBreakListIsReportedAtOnce() {
        var loaded: List<CoreInstreamAdBreak>? = null
        InstreamAdBreaksLoader(sdk, VideoAdLoader()).loadAdBreaks(context, ArrayList(),
            object : InstreamAdBreaksLoader.AdBreaksLoadListener {
                override fun onAdBreaksLoaded(adBreaks: ArrayList<CoreInstreamAdBreak>) { loaded = adBreaks }
            })

        // The callback has already run when loadAdBreaks returns, with no looper idling.
        assertEquals(emptyList<CoreInstreamAdBreak>(), loaded)
    }
}
