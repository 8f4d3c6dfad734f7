/*
 * Runs the ad request path on Robolectric and checks what comes out of it. A local HTTP server
 * answers two queued requests. Each body goes through the response loader, and the listener gets
 * either an AdResponse or an ErrorInfo. The other tests build report parameter maps from the
 * configuration and a response, check the order of integration validation, check open-bidding
 * caching and reward header parsing, and check how error statuses reach a listener. JUnit makes a
 * new instance for each test, so changes to the shared configuration, such as sizeInfo or
 * requestData, stay within one test.
 */
package com.yandex.mobile.ads.impl

import android.Manifest
import android.app.Application
import android.util.Base64
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdRequestPipelineTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The metrics reporter sits in a lazy that throws if it is evaluated. The configuration
     * carries unit R-M-1, which the assertions expect back as adUnitId and as block_id.
     */
    private val configuration = AdConfiguration(AdType.REWARDED, SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })))
        .apply { adUnitInfo = AdUnitInfo("R-M-1") }
    /**
     * An inline size of 320x50. Only the report test installs it as sizeInfo, and that is where
     * "inline", 320 and 50 come from in the expected maps.
     */
    private val size = object : AdRequestConfig {
        override val width = 320
        override val height = 50
        override fun sizeType() = SizeType.INLINE
    }

    @Test
    fun rewardedResponseParsesIntoAnAdResponseWithItsRewardAndA500BecomesAnError() {
        // Port 0 lets the system pick a free port, which is read back through server.address.port.
        // A backlog of 0 means the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every reply carries the same body and reward headers: an amount of 10 and a NO_WRAP
        // Base64 type that the loader turns back into "coins". The query "fail" gets status 500
        // and any other query gets 200. A length of 0 in sendResponseHeaders means a body of
        // unknown length.
        server.createContext("/ad") { exchange ->
            exchange.responseHeaders.add("X-Ad-Reward-Amount", "10")
            exchange.responseHeaders.add("X-Ad-Reward-Type", Base64.encodeToString("coins".toByteArray(), Base64.NO_WRAP))
            exchange.sendResponseHeaders(if (exchange.requestURI.query == "fail") 500 else 200, 0)
            exchange.responseBody.use { it.write("<html>ad</html>".toByteArray()) }
        }
        server.start()
        // This body parser builds a String straight from the raw bytes, so getResponseData()
        // equals the HTML the server wrote.
        val loader = AdResponseLoaderFactory.createResponseLoader(configuration, object : ResponseBodyParser<String> {
            override fun parse(responseData: VolleyResponseData) = String(responseData.body)
        })
        // Successes and errors arrive from the network side in one queue. Each poll blocks the
        // test thread until a callback lands or 10 seconds pass.
        val results = LinkedBlockingQueue<Any>()
        val listener = object : AdResponseListener<AdResponse<String>> {
            override fun onSuccess(response: AdResponse<String>) = results.put(response)
            override fun onError(error: ErrorInfo) = results.put(error)
        }
        val queue = RequestQueueFactory.create(context, 1)
        for (query in listOf("ok", "fail")) {
            // parseResponse hands the raw data to the loader. ResponseListenerAdapter passes a
            // success on to the listener and turns a network failure into an ErrorInfo.
            queue.add(object : NetworkRequest<AdResponse<String>>("GET",
                "http://127.0.0.1:${server.address.port}/ad?$query", ResponseListenerAdapter(listener)) {
                override fun parseResponse(responseData: VolleyResponseData) = loader.loadResponse(responseData)
            })
        }

        // The test expects the success first and the error second. If the poll times out it
        // returns null, and the cast then throws.
        val response = results.poll(10, TimeUnit.SECONDS) as AdResponse<*>
        val error = results.poll(10, TimeUnit.SECONDS)
        server.stop(0)
        assertEquals(listOf(AdType.REWARDED, "R-M-1", "<html>ad</html>", 10, "coins"), listOf(response.getAdType(),
            response.adUnitId, response.getResponseData(), response.rewardData!!.getAmount(), response.rewardData!!.getType()))
        // The 500 reply must equal ErrorInfo.createServerError().
        assertEquals(ErrorInfo.createServerError(), error)
    }

    @Test
    fun reportCarriesSizeCodeResponseTypeAndTheServersParameters() {
        configuration.sizeInfo = size
        val factory = AdResponseReportFactory(ReportDataProvider())
        // Because mediationData is set, response_type becomes "mediation". The response's
        // reportParameters, here test_ids, are merged into the report.
        val mediated = AdResponse(AdType.REWARDED, "R-M-1", "ad", mediationData = "networks",
            reportParameters = mapOf("test_ids" to "7"))

        // When a response is present, the status goes under "error_code". When the response is
        // null, as in the second case, it goes under "code" and response_type is "empty".
        assertEquals(mapOf("block_id" to "R-M-1", "ad_type" to "rewarded", "size_type" to "inline", "width" to 320,
            "height" to 50, "error_code" to -1, "response_type" to "mediation", "test_ids" to "7"),
            factory.createReport(-1, configuration, ResponseReport(mediated)).params)
        assertEquals(mapOf("block_id" to "R-M-1", "ad_type" to "rewarded", "size_type" to "inline", "width" to 320,
            "height" to 50, "code" to 0, "response_type" to "empty"), factory.createReport(0, configuration, null).params)
        // A native response's data object adds its own reportParameters to the report, here
        // "assets" with the value 3.
        val native = object : NativeAdReportData {
            override fun reportParameters() = mapOf<String, Any?>("assets" to 3)
        }
        assertEquals(3, ReportDataProvider().createReportData(AdResponse(AdType.NATIVE, "R-M-1", native), configuration)
            .params["assets"])
    }

    @Test
    fun validationReportsTheFirstErrorAndOnlyTheFullCheckAsksForASize() {
        // With INTERNET denied, the permission check is the first failure. validateIntegration and
        // getFirstError report the same description.
        shadowOf(context).denyPermissions(Manifest.permission.INTERNET)
        val validator = IntegrationValidator(context, configuration)
        assertEquals("No INTERNET permission. Declare android.permission.INTERNET in the app's manifest",
            validator.validateIntegration()!!.description)
        assertEquals(validator.validateIntegration()!!.description, validator.getFirstError()!!.description)

        // Once the permission is granted, the missing request data is reported. After requestData
        // is set, only validateIntegration goes on to ask for a size, because this configuration
        // has no sizeInfo. getFirstError returns null at that point.
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET)
        assertEquals("Ad request data is not set", validator.getFirstError()!!.description)
        configuration.requestData = AdRequestData.Builder("R-M-1").build()
        assertEquals("Ad size is not set", validator.validateIntegration()!!.description)
        assertNull(validator.getFirstError())
    }

    @Test
    fun openBiddingResponseIsCachedOnceForItsRequest() {
        // Both callbacks do nothing, since only createRequest is used.
        val loader = object : AbstractOpenBiddingLoader(context, configuration, AdLoadingPhasesManager()) {
            override fun onError(error: NetworkError) = Unit
            override fun onResponse(response: String) = Unit
        }
        // The "response" field of the open-bidding JSON is stored in the cache for the created
        // request. The first pop returns it and removes it, so the second pop returns null.
        configuration.requestData = AdRequestData.Builder("R-M-1").setOpenBiddingData("""{"response":"bid"}""").build()
        val request = loader.createRequest("http://ads.example/ad", "unit=R-M-1")
        assertEquals("bid", ResponseCache.getInstance().popResponse(request))
        assertNull(ResponseCache.getInstance().popResponse(request))

        // When the JSON has no "response" field, popping for the new request gives null.
        configuration.requestData = AdRequestData.Builder("R-M-1").setOpenBiddingData("{}").build()
        assertNull(ResponseCache.getInstance().popResponse(loader.createRequest("http://ads.example/ad", "")))
    }

    @Test
    fun rewardHeadersNeedAWholeAmountAndATypeAndTakeTheFirstUrl() {
        // The amount 10.5 is not whole, so the reward's first field stays null even though a type
        // is present. Only the first of the comma-separated URLs is kept, and "TRUE" sets the
        // server-side flag.
        val reward = RewardResponseParser().parse(NetworkResponse(200, NetworkBody(ByteArray(0)), mapOf(
            "x-ad-reward-amount" to "10.5", "X-Ad-Reward-Type" to "Y29pbnM=",
            "X-Ad-Reward-Url" to "https://a.example/r, https://b.example/r", "X-Ad-Server-Side-Reward" to "TRUE")))

        assertEquals(RewardData(null, RewardUrl("https://a.example/r"), true), reward)
    }

    @Test
    fun errorStatusIsNoSuccessAndKeepsItsCodeAndBody() {
        // For the 404 reply, the parser sees VolleyResponseData with isSuccess false.
        val parsed = VolleyNetworkResponseParser(object : ResponseBodyParser<Boolean> {
            override fun parse(responseData: VolleyResponseData) = responseData.isSuccess
        }).parseNetworkResponse(NetworkResponse(404, NetworkBody("gone".toByteArray()), emptyMap()))
        assertFalse(parsed)

        val errors = LinkedBlockingQueue<ErrorInfo>()
        val adapter = ResponseListenerAdapter(object : AdResponseListener<String> {
            override fun onSuccess(response: String) = Unit
            override fun onError(error: ErrorInfo) = errors.put(error)
        })
        // A NetworkError with a status becomes code 1, with the status and body in the message;
        // note the two spaces and the newline. A timeout becomes code 2 and keeps its message.
        adapter.onError(NetworkError("HTTP 404", VolleyResponseData(404, "gone".toByteArray(), emptyMap(), false)))
        adapter.onError(NetworkTimeoutError("Read timed out"))
        assertEquals(listOf(ErrorInfo(1, "Network Error.  Code: 404. Data: \ngone"),
            ErrorInfo(2, "Request timed out: Read timed out")), errors.toList())
    }
}
