/*
 * Tests VAST handling against a local HttpServer that records each request path in hits. Inline
 * VAST becomes a video ad whose progress tracker sends URLs at time and percent offsets. Wrapper
 * requests add SDK parameters only for the configured host and report request and response events.
 * OM sessions include only verifications that can run.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VastVideoAdTest {

    private val context = RuntimeEnvironment.getApplication()
    private val hits = LinkedBlockingQueue<String>()
    /**
     * Port 0 takes any free loopback port. Every path gets the same inline ad titled "Wrapped ad",
     * except the query x=2, which gets an empty 204.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            hits.put(exchange.requestURI.toString())
            val vast = vast("<Linear><MediaFiles><MediaFile>http://cdn/v.mp4</MediaFile></MediaFiles></Linear>", "Wrapped ad")
            val body = if (exchange.requestURI.query == "x=2") ByteArray(0) else vast.toByteArray()
            // A length of -1 tells HttpServer that no body follows, matching status 204.
            exchange.sendResponseHeaders(if (body.isEmpty()) 204 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val host = "http://127.0.0.1:${server.address.port}"

    @After
    fun stopServer() = server.stop(0)

    /**
     * Gives InLine when adTag is null, otherwise a Wrapper whose VASTAdTagURI holds adTag in
     * CDATA.
     */
    private fun vast(creative: String, title: String = "Example", adTag: String? = null) = """<?xml version="1.0"?>
        <VAST version="4.0"><Ad id="a1"><${if (adTag == null) "InLine" else "Wrapper"}><AdSystem>Example</AdSystem>
        <AdTitle>$title</AdTitle>${adTag?.let { "<VASTAdTagURI><![CDATA[$it]]></VASTAdTagURI>" }.orEmpty()}
        <Creatives><Creative id="c1">$creative</Creative></Creatives></${if (adTag == null) "InLine" else "Wrapper"}></Ad></VAST>"""

    private fun trackerOf(trackingEvents: String): VideoAdProgressTracker {
        val ad = VastParser(context).parse(vast("""<Linear><Duration>00:00:20</Duration>
            <TrackingEvents>$trackingEvents</TrackingEvents>
            <MediaFiles><MediaFile type="video/mp4" width="640" height="360">http://cdn/v.mp4</MediaFile></MediaFiles>
            </Linear>""")).single()
        val creative = ad.creatives.single()
        ReportUrlSender.getOrCreate(context).sendReport("$host/ready") // the sender's first request sets it up
        // Draining "/ready" leaves hits empty, so later polls see only tracking requests.
        assertEquals("/ready", hits.poll(10, TimeUnit.SECONDS))
        return VideoAdProgressTracker(context, PreloadedAdHolder(creative, ad, creative.mediaFiles[0]!!, Unit, null, "r1", null))
    }

    /** Plays [position] of a 20 s ad: [fired] is the one URL path sent then, if any. */
    private fun VideoAdProgressTracker.playAt(position: Long, fired: String?) {
        onVideoProgress(position, 20000)
        // An expected request gets up to 5 seconds; the absence of one is judged after 300 ms.
        assertEquals(fired, hits.poll(if (fired == null) 300 else 5000, TimeUnit.MILLISECONDS))
    }

    @Test
    fun inlineVastParsesIntoAnAdWhoseTrackerFiresFirstQuartileOnceAtAQuarter() {
        val tracker = trackerOf("""<Tracking event="progress" offset="25%"><![CDATA[$host/firstQuartile]]></Tracking>""")

        // 25% of 20000 is 5000: 4999 sends nothing, 5000 sends firstQuartile, and 6000 sends
        // nothing since it already fired.
        tracker.playAt(4999, null)
        tracker.playAt(5000, "/firstQuartile")
        tracker.playAt(6000, null)
    }

    @Test
    fun progressFiresAtMillisecondAndFractionalPercentOffsetsOnlyEventsWithoutOffsetOrOtherEventsNever() {
        // The time offset is 10250 ms, and 12.5% of 20000 is 2500. The offset-less progress event
        // and the start event are expected never to be sent.
        val tracker = trackerOf("""<Tracking event="progress" offset="00:00:10.250">$host/millis</Tracking>
            <Tracking event="progress" offset="12.5%">$host/percent</Tracking>
            <Tracking event="progress">$host/none</Tracking><Tracking event="start">$host/start</Tracking>""")

        tracker.playAt(2499, null)
        tracker.playAt(2500, "/percent")
        tracker.playAt(10249, null)
        // Jumping to 20000 sends the pending millisecond event; repeating 20000 sends nothing.
        tracker.playAt(20000, "/millis")
        tracker.playAt(20000, null)
    }

    @Test
    fun wrapperRequestGetsTheSdkParametersOnlyOnItsOwnHostAndItsResponsesAreReported() {
        val reports = mutableListOf<String>()
        val reporter = object : EventReporter {
            override fun reportEvent(report: Report) {
                synchronized(reports) { reports.add("${report.eventName()} ${report.eventParams()}") }
            }
            override fun reportUnhandledException(throwable: Throwable) = Unit
            override fun reportAnr(traces: Map<Thread, Array<StackTraceElement>>) = Unit
            override fun reportError(message: String, error: Throwable) = Unit
            override fun setDataSendingEnabled(enabled: Boolean) = Unit
        }
        val results = LinkedBlockingQueue<Any>()
        val listener = object : RequestListener {
            override fun onSuccess(response: ParsedResponse<List<VideoAd>>) = results.put(response.result!!.map { it.adTitle })
            override fun onError(error: ErrorInfo) = results.put(error)
        }
        val factory = VastRequestFactory(VastUrlConfigurator(), InstreamHostChecker(host))
        val queue = RequestQueueFactory.create(context, 1)
        // The second tag names localhost rather than the checker's loopback host, so it counts as
        // another host.
        listOf("$host/vast?x=1", "http://localhost:${server.address.port}/vast?x=2").map { tag ->
            val wrapper = VastParser(context).parse(vast("", adTag = tag)).single()
            factory.createVastRequest(context, AdConfiguration(null, SdkEnvironmentModule(reporter)),
                object : RequestConfigurationParametersProvider {
                    // The tag's own x=1 stays over this x=0, and page_id is added only on the
                    // checker's host.
                    override fun getRequestParameters() = mapOf("page_id" to "7", "x" to "0")
                }, wrapper, object : ReportParametersProvider {
                    override fun parameters() = mapOf("block_id" to "R-V-1")
                }, listener)
        }.forEach(queue::add)

        assertEquals(listOf("Wrapped ad"), results.poll(10, TimeUnit.SECONDS))
        // The second tag's empty 204 is expected as success with an empty list, not as an error.
        assertEquals(emptyList<String>(), results.poll(10, TimeUnit.SECONDS))
        assertEquals(listOf("/vast?x=1&page_id=7", "/vast?x=2"), hits.toList())
        assertEquals(listOf("vast_wrapper_request {block_id=R-V-1}", "vast_wrapper_request {block_id=R-V-1}",
            "vast_wrapper_response {block_id=R-V-1, status=success}",
            "vast_wrapper_response {block_id=R-V-1, status=no_ads}"), reports)
    }

    @Test
    fun verificationsThatCannotRunAreLeftOutAndWithoutAnyThereIsNoSession() {
        val notExecuted = mutableListOf<String?>()
        val factory = OmSdkVerificationSessionFactory(context, object : VerificationNotExecutedListener {
            override fun onVerificationNotExecuted(error: VerificationException) {
                notExecuted.add(error.verification.vendor)
            }
        })
        val vpaid = AdVerification("vpaid", "vpaid", "https://verify.example/v.js", null)
        val malformed = AdVerification("malformed", "omid", "no url", null)

        // Of the three, only "om" is kept. vpaid reaches the not-executed listener, while the one
        // with an unusable URL is dropped without it.
        val session = factory.createAdSession(listOf(vpaid, AdVerification("om", "OMID", "https://verify.example/om.js",
            "p=1"), malformed))!!.adSession.adSessionContext
        assertEquals(listOf("om"), session.verificationScriptResources.map { it.vendorKey })
        assertEquals(listOf("vpaid"), notExecuted)
        assertTrue(session.omidJsScriptContent.contains("omidSessionInterface"))
        // With no usable verification no session is created.
        assertNull(factory.createAdSession(listOf(vpaid, malformed)))
    }
}
