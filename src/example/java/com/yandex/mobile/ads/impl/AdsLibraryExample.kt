/*
 * Runs the ad library's pieces one after another inside a single Robolectric JUnit test, feeding
 * each piece input the code builds itself and printing what comes back. That input is made-up
 * HTML, JSON and VAST text, or responses from JDK `HttpServer` instances bound to loopback on
 * ports the OS picks. Every step uses the one Robolectric application context. Several steps also
 * share the `AdsSdk` singleton's configuration: two loading steps point its ad host at their own
 * server, and the set-up step replaces it last. Steps wait for asynchronous results with latches,
 * a blocking queue, or loops that idle Robolectric's main looper. Most steps give the library a
 * reporter whose lazy delegate throws the first time it is read; the mediation and set-up steps
 * supply reporters that print instead.
 */
package com.yandex.mobile.ads.impl

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.util.Base64
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBiddingAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdImage
import com.sun.net.httpserver.HttpServer
import com.yandex.mobile.ads.R
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.InitializationListener
import com.yandex.mobile.ads.nativeads.NativeAdAdapter
import com.yandex.mobile.ads.nativeads.NativeAdLoadListenerInternal
import io.appmetrica.analytics.IReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The ad-SDK library's example (README: mvn -B -Pexample test): runs each job of the library once,
 * on input it makes, and prints what comes out. Robolectric is its Android host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsLibraryExample {

    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * One test method, so the steps run in the order listed and later steps see the singleton
     * state left by earlier ones.
     */
    @Test
    fun run() {
        httpStack()
        adRequestPipeline()
        bannerHtmlAd()
        interstitial()
        nativeAdParsing()
        // This step sets the ad host again, so it does not reuse the host that `interstitial` left
        // pointing at a server it has already stopped.
        nativeAdLoading()
        divKitDesign()
        nativeVideo()
        vastVideoAd()
        instreamAd()
        mediation()
        adTune()
        debugPanel()
        smallPieces()
        // Last: the ANR monitor its set-up starts watches the main thread from then on.
        sdkSetUp()
    }

    /** A made-up ad pod's design gets its configuration (slider and click extensions). */
    private fun divKitDesign() = println("design configuration: " + SliderDivConfigurationCreator().createDivConfiguration(context,
        SliderDivExtensionHandler(SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })).eventReporter)
            .apply { bind(com.yandex.div2.DivData("pod-design"), object : AdPodData { override fun videoData() = listOf<String>() }) },
        ClickHandler { println("design click: $it") }))

    /** A report URL sent through the HTTP stack to a local server; its response reaches the callback. */
    private fun httpStack() {
        // Port 0 lets the OS choose a free loopback port, which the report URL reads back through
        // `server.address.port`; backlog 0 asks for the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/report") { exchange ->
            println("local server: ${exchange.requestMethod} ${exchange.requestURI}, " +
                "User-Agent: ${exchange.requestHeaders.getFirst("User-Agent")}")
            // Status 204 with length -1 tells `HttpServer` that no body follows, so closing the
            // exchange ends the response.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
        // Either callback counts this down, so the wait below ends at the first answer, success or
        // error.
        val answered = CountDownLatch(1)
        // The event=impression query travels with the request, and the server handler above prints
        // it along with the method and User-Agent.
        ReportUrlSender.getOrCreate(context).sendReport("http://127.0.0.1:${server.address.port}/report?event=impression",
            object : AdResponseListener<VolleyResponseData> {
                override fun onSuccess(response: VolleyResponseData) =
                    println("report sent: response code ${response.statusCode}").also { answered.countDown() }
                override fun onError(error: ErrorInfo) = println("report failed: $error").also { answered.countDown() }
            })
        // `await` returns false after 10 s if no callback came; the result is ignored and the
        // server stops either way.
        answered.await(10, TimeUnit.SECONDS)
        server.stop(0)
    }

    /** An ad request's data built and validated, a made-up rewarded response parsed, its report. */
    private fun adRequestPipeline() {
        // The reporter's lazy delegate calls `error`, which throws `IllegalStateException` if
        // anything here reads it.
        val configuration = AdConfiguration(AdType.REWARDED, SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })))
        configuration.adUnitInfo = AdUnitInfo("R-M-000000-1")
        configuration.requestData = AdRequestData.Builder("R-M-000000-1").setAge("30").setContextTags(listOf("wallpapers")).build()
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET) // as Android does on install: the manifest asks for it
        // `validateIntegration` returns a nullable error; the safe call prints "null" when
        // validation finds nothing.
        println("request: ${configuration.requestData}; validation, first error: ${IntegrationValidator(context, configuration).validateIntegration()?.description}")
        // The parser turns the raw response bytes into a `String` with the platform default
        // charset, so `getResponseData()` below is the HTML text.
        val response = AdResponseLoaderFactory.createResponseLoader(configuration, object : ResponseBodyParser<String> {
            override fun parse(responseData: VolleyResponseData) = String(responseData.body)
        }).loadResponse(VolleyResponseData(200, "<html>ad</html>".toByteArray(),
            mapOf("X-Ad-Reward-Amount" to "5", "X-Ad-Reward-Type" to Base64.encodeToString("gems".toByteArray(), Base64.NO_WRAP)), true))
        // `!!` throws if the loader found no reward data in the headers.
        val reward = RewardWrapper(response.rewardData!!)
        println("ad response: ${response.getAdType()} ${response.adUnitId} \"${response.getResponseData()}\", reward ${reward.getAmount()} ${reward.getType()}")
        // Status 200 is passed to the report factory together with the same configuration the
        // request used.
        println("report: ${AdResponseReportFactory(ReportDataProvider()).createReport(200, configuration, ResponseReport(response)).params}")
        // The ready response is Base64 of a JSON object carrying a body and a headers map, which
        // `parseReadyResponse` is given whole.
        val ready = Base64.encodeToString("""{"body":"<html>ready</html>","headers":{"X-Ad-Reward-Amount":"1"}}""".toByteArray(), Base64.NO_WRAP)
        println("ready response: ${ReadyResponseParser.parseReadyResponse(ready)}")
    }

    /** A made-up HTML response for 320x50 becomes a banner shown in its ad view (on Robolectric's web view); a click. */
    private fun bannerHtmlAd() {
        val configuration = AdConfiguration(AdType.BANNER, SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })))
        configuration.sizeInfo = FixedAdSize(320, 0, SizeType.FLEXIBLE)
        val adView = AdView(context)
        // Robolectric's web view loads nothing by itself, so this subclass fires the shadow's
        // page-loaded callbacks as soon as each view is created.
        val webViews = object : BannerWebViewFactory(context) { // the page "loads" as soon as it is given
            override fun create(adResponse: AdResponse<String>, sizeInfo: AdRequestConfig) =
                super.create(adResponse, sizeInfo).also { shadowOf(it).performSuccessfulPageLoadClientCallbacks() }
        }
        // A single object serves as creation, show and banner listener; `onAdCreated` hands it
        // back to `showAd`, so show events return to the same prints.
        val listener = object : BannerShowEventListener, ShowEventListener, AdCreationListener<HtmlBannerAdCreator> {
            override fun onAdCreated(ad: HtmlBannerAdCreator) = ad.showAd(this)
            override fun onAdFailedToLoad(error: AdFetchRequestError) = println("banner failed: ${error.description}")
            override fun onShown() = println("banner shown")
            override fun onShowFailed(error: AdFetchRequestError) = println("banner not shown: ${error.description}")
            override fun onImpression() = println("banner impression reported")
            override fun onAdClicked() = println("banner clicked")
        }
        val html = "<html><body><a href=\"https://example.com/wallpapers\">Wallpapers</a></body></html>"
        HtmlBannerAdCreator(context, configuration.sdkEnvironmentModule, configuration, AdResponse(AdType.BANNER, "R-M-000000-2", html),
            adView, listener, SizeValidator(), MraidCompatibilityDetector(), HtmlWebViewAdapterFactoryProvider(), webViews,
            BannerAdContentControllerFactory()).loadHtmlAd(FixedAdSize(320, 50, SizeType.FIXED), html, VideoCompleteNotifier(), listener)
        // Runs tasks posted to the main looper during loading so the banner is attached before it
        // is read back.
        ShadowLooper.idleMainLooper()
        // Assumes the banner web view is the ad view's first child; any other child type throws
        // `ClassCastException`.
        val banner = adView.getChildAt(0) as BannerWebView
        println("banner: size ${banner.getSizeInfo()} (${banner.layoutParams.width}x${banner.layoutParams.height} px) " +
            "in a ${configuration.sizeInfo} ${configuration.sizeInfo?.sizeType()} container, visible: ${adView.visibility == View.VISIBLE}")
        // Simulates a tap on the page's only link by giving the web view client that link's href.
        shadowOf(banner).webViewClient.shouldOverrideUrlLoading(banner, "https://example.com/wallpapers")
        ShadowLooper.idleMainLooper()
        // `nextStartedActivity` is null when no activity was started, and then the line prints
        // "null".
        println("click opened: ${shadowOf(context).nextStartedActivity?.dataString}")
    }

    /** The loader the configuration picks loads an interstitial from a local server; the ad, preloaded, taken from the cache. */
    private fun interstitial() {
        // Length 0 in `sendResponseHeaders` means chunked transfer, so the body can be written
        // without giving its size first.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ad") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write("<html>interstitial</html>".toByteArray()) }
        }
        server.start()
        // Ad requests made after this go to the local server instead of a remote host.
        AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().setAdHost("http://127.0.0.1:${server.address.port}").build())
        val loader = NetworkStackFactory.create(context, SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })))
        val request = AdRequestData.Builder("R-M-000000-2").build()
        var loaded: AdResponse<String>? = null
        (loader as InterstitialAdLoader).setAdLoadListener(InterstitialAdLoadListenerWrapper(object : InterstitialAdLoadCallback {
            override fun onAdLoaded(adResponse: AdResponse<String>) { loaded = adResponse }
            override fun onAdFailedToLoad(error: AdFetchRequestError) = println("load failed: ${error.description}")
        }))
        loader.loadAd(request)
        // Up to 500 rounds of idling the main looper plus a 10 ms sleep, about 5 s at most; once
        // `loaded` is set, the remaining rounds do nothing.
        for (i in 1..500) if (loaded == null) ShadowLooper.idleMainLooper().also { Thread.sleep(10) }
        server.stop(0)
        println("${loader.javaClass.simpleName} loaded: ${loaded?.getAdType()} ${loaded?.adUnitId} \"${loaded?.getResponseData()}\"")
        val cache = PreloadingCacheHolder.InstanceProvider.instance
        // `!!` throws if the load failed, because only a loaded response can be cached.
        cache.cacheItem(request, PreloadedAd(loaded!!))
        // The same request is taken twice, so the second result and `isCacheEmpty` show whether
        // taking an item removes it from the cache.
        println("preload cache: taken \"${cache.getCachedItem(request)?.adResponse?.getResponseData()}\", " +
            "taken again: ${cache.getCachedItem(request)}, empty: ${cache.isCacheEmpty()}")
    }

    /** A made-up native ad response's JSON converted into its assets on the SDK's executor (the optional media
     * without a valid aspect ratio is skipped); without its required title the conversion fails. */
    private fun nativeAdParsing() {
        // The title carries a click link with a feedback action, the icon is 64x64, rating and
        // review count are optional, and the optional media has aspect ratio 0.
        val json = """{"assets":[{"name":"title","type":"string","required":true,"value":"Wallpapers 4K",
            "link":{"url":"https://ads.example/click","actions":[{"type":"feedback","items":[{"title":"Hide","url":"https://ads.example/hide"}]}]}},
            {"name":"icon","type":"image","required":true,"value":{"url":"https://ads.example/icon.png","width":64,"height":64}},
            {"name":"rating","type":"number","required":false,"value":4.5},{"name":"review_count","type":"string","required":false,"value":"12345"},
            {"name":"media","type":"media","required":false,"value":{"media":{"aspectRatio":0}}}]}"""
        // Count 2: one countdown per input in the loop below, from whichever callback that
        // conversion ends in.
        val converted = CountDownLatch(2)
        val converter = NativeResponseConverter(context, LazyAppMetricaReporter(lazy { error("") }))
        // Two inputs are converted: the JSON as is, and a copy whose title value is replaced; the
        // failure branch is expected from the second.
        for (data in listOf(json, json.replace("Wallpapers 4K", ""))) converter.convertResponse(AdResponse(AdType.NATIVE, "R-M-000000-2", data),
            object : ResponseConverterListener {
                override fun onResponseConverted(nativeAdResponse: NativeAdResponse) =
                    nativeAdResponse.assets.forEach { println("native asset: $it") }.also { converted.countDown() }
                override fun onResponseConversionFailed(error: AdFetchRequestError) =
                    println("native response without its title: error ${error.code} ${error.description}").also { converted.countDown() }
            })
        // Waits up to 10 s for both conversions, since the converter reports back asynchronously.
        converted.await(10, TimeUnit.SECONDS)
    }

    /** A native ad loaded from a local server, its title and icon bound to made-up views. */
    private fun nativeAdLoading() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val json = """{"assets":[{"name":"title","type":"string","required":true,"value":"Wallpapers 4K"},{"name":"icon",
            "type":"image","required":true,"value":{"url":"https://ads.example/i.png","width":64,"height":32}}]}"""
        // Every request under /ad gets the same native JSON, chunked, with status 200.
        server.createContext("/ad") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(json.toByteArray()) } }
        server.start()
        AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().setAdHost("http://127.0.0.1:${server.address.port}").build())
        var ad: NativeAdAdapter? = null
        val manager = NativeAdLoadManager(context, SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })))
        // Only `onAdLoaded` stores the ad; prepared and failed events are just printed.
        manager.setLoadListener(NativeAdLoadListener(object : NativeAdLoadListenerInternal {
            override fun onAdLoaded(nativeAd: NativeAdAdapter) { ad = nativeAd }
            override fun onAdPrepared(nativeAd: NativeAdAdapter) = println("native ad prepared")
            override fun onAdFailedToLoad(error: AdRequestError) = println("native ad failed: ${error.description}")
        }))
        manager.loadAd(AdRequestConfiguration("R-M-000000-3"))
        // Same bounded poll as in the interstitial step: at most 500 rounds of idling and 10 ms
        // sleeps.
        for (i in 1..500) if (ad == null) ShadowLooper.idleMainLooper().also { Thread.sleep(10) }
        server.stop(0)
        val title = TextView(context)
        val icon = ImageView(context)
        // The provider maps the icon URL to a 100x100 bitmap, so the size printed later is that of
        // the bitmap actually bound, not the declared 64x32.
        val images = ImageProvider(mapOf("https://ads.example/i.png" to Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
        // With `ad?.`, binding is skipped if nothing loaded, and the print then shows an empty
        // title and a null icon.
        ad?.bindNativeAd(NativeAdViewAdapter(mapOf("title" to AssetViewConfigurator(title),
            "icon" to AssetViewConfigurator(icon, ImageViewBinder(icon, images, AdResponse(AdType.NATIVE, "R-M-000000-3", ""))))),
            ClickListenerConfigurator { _, _ -> })
        println("native ad bound: title \"${title.text}\", icon ${(icon.drawable as? BitmapDrawable)?.bitmap?.let { "${it.width}x${it.height}" }}")
    }

    /** A made-up video asset bound to a media view: the view built, its start reported by the player stand-in. */
    private fun nativeVideo() {
        val module = SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") }))
        val mediaView = com.monetization.ads.nativeads.CustomizableMediaView(context)
        val video = VideoAsset("https://cdn.example/v.mp4")
        // Apart from the media view, video asset, configuration, controllers and image provider,
        // every argument is an empty anonymous implementation or null.
        NativeVideoViewFactory(module, AdResponse(AdType.NATIVE, "R-M-1", "")).bindVideoView(mediaView, object : CustomControls {},
            AdConfiguration(AdType.NATIVE, module), object : ImpressionEventsObservable {}, object : AdElementsEventsListener {},
            object : NativeForcePauseObserver {}, NativeAdControllers(), object : MediaViewRenderController {}, ImageProvider(), null, video)
            .bindMediaView(mediaView, NativeAdAssets(null, video, null))
        // Assumes the factory put a `VideoTextureContainer` first in the media view; the print
        // lists that container's child view classes.
        val container = mediaView.getChildAt(0) as VideoTextureContainer
        println("media view built: ${container.javaClass.simpleName} with ${(0 until container.childCount).map { container.getChildAt(it).javaClass.simpleName }}")
    }

    /** A made-up VAST document parsed; playing it fires each progress URL once at its offset; its start reported. */
    private fun vastVideoAd() {
        // The server handler puts each requested path here, and the playback loop takes them out
        // one at a time.
        val fired = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // One catch-all context: every tracking path is queued, then answered with an empty 204.
        server.createContext("/") { exchange -> fired.put(exchange.requestURI.path).also { exchange.sendResponseHeaders(204, -1) } }
        server.start()
        val track = "http://127.0.0.1:${server.address.port}"
        // `.single()` throws unless the document yields exactly one ad. Duration is 20 s, so the
        // 25% progress offset falls at 5000 ms and the second progress offset at 15000 ms.
        val ad = VastParser(context).parse("""<VAST version="4.0"><Ad id="1"><InLine><AdSystem>Example</AdSystem>
            <AdTitle>Wallpapers</AdTitle><Impression>$track/impression</Impression><Creatives><Creative id="c1">
            <Linear skipoffset="00:00:05"><Duration>00:00:20</Duration><TrackingEvents>
            <Tracking event="start">$track/start</Tracking><Tracking event="progress" offset="25%">$track/firstQuartile</Tracking>
            <Tracking event="progress" offset="00:00:15">$track/fifteenSeconds</Tracking></TrackingEvents>
            <MediaFiles><MediaFile type="video/mp4" width="1280" height="720">https://cdn.example/ad.mp4</MediaFile></MediaFiles>
            </Linear></Creative></Creatives><AdVerifications><Verification vendor="verifier.example">
            <JavaScriptResource apiFramework="omid">https://verifier.example/omid.js</JavaScriptResource></Verification>
            </AdVerifications></InLine></Ad></VAST>""").single()
        println("VAST ad \"${ad.adTitle}\": creatives ${ad.creatives}; tracking events ${ad.trackingUrls}")
        val creative = ad.creatives.single()
        // `mediaFiles[0]!!` throws if the creative has no first media file.
        val holder = PreloadedAdHolder(creative, ad, creative.mediaFiles[0]!!, Unit, null, "1", null)
        // The provider only builds an OM verification session and prints it; returning null means
        // it adds no tracker of its own.
        VideoAdTrackerFactory(object : VerificationVideoTrackerProvider {
            override fun createTracker(context: Context, videoAdPosition: VideoAdPosition, skipInfo: SkipInfo,
                verifications: List<AdVerification>): VideoTracker? {
                val session = OmSdkVerificationSessionFactory(context, object : VerificationNotExecutedListener {
                    override fun onVerificationNotExecuted(error: VerificationException) = Unit
                }).createAdSession(verifications)!!.adSession
                // The skipoffset of 00:00:05 is five seconds; the print shows what `skipInfo`
                // carries for it.
                println("$videoAdPosition trackers: skippable after ${skipInfo.skipOffsetMillis} ms; OM session " +
                    "${session.adSessionId} runs ${session.adSessionContext.verificationScriptResources.map { it.resourceUrl }}")
                return null
            }
        }).createVideoTrackers(context, holder, VideoAdPosition.PREROLL)
        val tracker = VideoAdProgressTracker(context, holder)
        // Positions 0, 5000, 10000, 15000 and 20000 ms of a 20000 ms video; two of these match the
        // progress offsets 5000 and 15000 exactly.
        for (position in 0L..20000L step 5000) {
            tracker.onVideoProgress(position, 20000)
            // One poll per step, each waiting up to 500 ms, so it prints null when nothing came in
            // time; a second URL fired in the same step shows up at a later step.
            println("playing at $position ms: fired ${fired.poll(500, TimeUnit.MILLISECONDS)}")
        }
        server.stop(0)
        // Ad type is null in this configuration; the report data carries only the ad's id.
        VideoAdReporter(context, AdConfiguration(null, SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") }))),
            object : PlaybackParametersProvider {
                override fun getReportData() = ReportData(mutableMapOf("ad_id" to ad.adId))
            }).reportVideoAdStart()
        // Reads the newest log line under the AppMetrica tag; `last()` throws if nothing was
        // logged under that tag.
        println("reported: ${ShadowLog.getLogsForTag("AppMetrica").last().msg}")
    }

    /** A mediation network's bidding adapter (the network's code): it bids for the app id it is given. */
    class ExampleBiddingAdapter : MediatedBiddingAdapter {
        /**
         * Three fixed strings describe the adapter to the mediation code.
         */
        override val adapterInfo = MediatedAdapterInfo("1.2", "ExampleNetwork", "3.4")
        /**
         * With app_id "42" this bids "bid-for-app-42"; if the key is missing the map returns null
         * and the bid reads "bid-for-app-null".
         */
        override fun loadBiddingData(context: Context, networkData: Map<String, String>, listener: MediatedBiddingAdapter.Listener) =
            listener.onBiddingDataLoaded("bid-for-app-${networkData["app_id"]}")
    }

    /** Bidding data from two mediation networks (one's adapter is not in the app), the adapter reports; names, settings, an image. */
    /** Two made-up breaks load from a local VAST server; the one for 5 s plays through the video ad player and views
     * holder made for it, its events printed; it is clicked, and its start and click tracking URLs reach the server. */
    private fun instreamAd() {
        // `/track` is registered as its own context, and `HttpServer` sends a request to the
        // longest matching prefix, so tracking hits never reach the VAST handler under "/".
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val track = "http://127.0.0.1:${server.address.port}/track"
        server.createContext("/track") { exchange -> println("server got ${exchange.requestURI.path}").also { exchange.sendResponseHeaders(204, -1) } }
        // Each break URL gets a VAST ad whose title and media file name come from the request
        // path, so /pre and /mid give different ads; the linear ad lasts 2 s.
        server.createContext("/") { exchange -> """<VAST version="4.0"><Ad><InLine><AdTitle>${exchange.requestURI.path}</AdTitle>
            <Creatives><Creative><Linear><Duration>00:00:02</Duration><TrackingEvents><Tracking event="start">$track/start
            </Tracking></TrackingEvents><VideoClicks><ClickThrough>https://ad.example/</ClickThrough><ClickTracking>$track/click
            </ClickTracking></VideoClicks><MediaFiles><MediaFile>https://cdn.example${exchange.requestURI.path}.mp4
            </MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>""".toByteArray().let { body ->
            exchange.sendResponseHeaders(200, body.size.toLong()).also { exchange.responseBody.use { it.write(body) } } } }
        server.start()
        val sdk = SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") }))
        var breaks: List<CoreInstreamAdBreak>? = null
        // Two breaks: preroll at 0 ms from /pre and midroll at 5000 ms from /mid.
        InstreamAdBreaksLoader(sdk, VideoAdLoader()).loadAdBreaks(context, arrayListOf(AdBreak("preroll", 0, "http://127.0.0.1:${server.address.port}/pre"),
            AdBreak("midroll", 5000, "http://127.0.0.1:${server.address.port}/mid")), object : InstreamAdBreaksLoader.AdBreaksLoadListener {
            override fun onAdBreaksLoaded(adBreaks: ArrayList<CoreInstreamAdBreak>) { breaks = adBreaks }
        })
        // Idles the main looper 10 ms at a time with no upper bound until the loader calls back.
        while (breaks == null) ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        val ad = CoreInstreamAd(breaks!!)
        // Every loaded break is marked PREPARED before the finder looks for one to play.
        val statuses = AdBreakStatusController().apply { ad.getAdBreaks().forEach { setStatus(it, AdBreakStatus.PREPARED) } }
        // 5100 ms lies past the midroll's 5000 ms position; `!!` throws if the finder returns no
        // break.
        val adBreak = AdBreakFinder(SchedulePlaylistItemsProvider(ad), statuses).findAdBreak(5100)!!
        println("loaded breaks ${ad.getAdBreaks().map { it.adBreak }}; at 5100 ms: ${adBreak.adBreak}")
        // The listener chain wraps the public instream listener so the prints below receive its
        // callbacks.
        val listener = InstreamAdMainThreadListener().apply {
            setListener(InstreamAdCallbacksAdapter(InstreamAdListenerWrapper(object : com.yandex.mobile.ads.instream.InstreamAdListener {
                override fun onInstreamAdPrepared() = println("instream ad prepared (playing ${adBreak.videoAds[0].adTitle})")
                override fun onInstreamAdCompleted() = println("instream ad completed")
                override fun onError(reason: String) = println("instream ad error: $reason")
            })))
        }
        // `single()` on both the video ads and the creatives throws unless each list holds exactly
        // one item.
        val videoAd = adBreak.videoAds.single()
        val creative = videoAd.creatives.single()
        val components = VideoAdPlayerFactory(context, sdk, VmapConfig("page-1")).createVideoAdPlayer()
        val view = FrameLayout(context)
        // The view holder ties the plain `FrameLayout` to the player controller from the factory,
        // and the content playback controller prints when content resumes.
        val viewsHolder = InstreamAdViewsHolder(context, sdk, ad, components.playerBinding.instreamAdPlayerController,
            InstreamAdViewHolderProvider(view), VideoPlayerController(player.PlainVideoAdPlayer(60_000)),
            object : VideoPlaybackController { override fun startPlayback() = println("content playback goes on") }, UiElementsHolder())
        // The holder manager gets this views holder registered before the break player starts, and
        // the same first media file fills both media slots of the preloaded holder.
        InstreamAdBreakPlayer(context, sdk, InstreamAdViewsHolderManager().apply { registerAdViewsHolder(viewsHolder) },
            PlayerVolumeProvider(), components.playerController, UiElementsHolder()).playAdBreak(adBreak,
            PreloadedAdHolder(creative, videoAd, creative.mediaFiles[0]!!, creative.mediaFiles[0]!!, null, "1", null),
            VideoStartReporter(context, videoAd), VastTimeoutTracker(listener), ImageProvider())
        // The first second of idling lets playback start, and the start tracking URL go out,
        // before the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Clicks the ad view, which should send the click tracking URL to the server.
        view.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Tracking requests go out on other threads, so this leaves them time to reach the server
        // before it stops.
        Thread.sleep(500)
        server.stop(0)
    }

    /**
     * Builds bidding data for two networks, network names, prefetch settings and a mediated image
     * value, printing each; the adapter reporter prints every event it gets.
     */
    private fun mediation() {
        // Only `reportEvent` prints; the other reporter methods do nothing here.
        val reporter = MediatedAdapterReporter(LazyAppMetricaReporter(lazy { object : IReporter {
            override fun reportEvent(eventName: String, attributes: Map<String, Any?>) = println("adapter report: $eventName $attributes")
            override fun reportUnhandledException(exception: Throwable) = Unit
            override fun reportAnr(allThreadsStackTraces: Map<Thread, Array<StackTraceElement>>) = Unit
            override fun reportError(message: String, error: Throwable) = Unit
            override fun setDataSendingEnabled(enabled: Boolean) = Unit
        } }))
        // The first network names this class's nested adapter and passes app_id 42; the second
        // names an adapter class absent from the app, with no settings.
        val networks = listOf(MediationNetwork("ExampleNetwork", ExampleBiddingAdapter::class.java.name, mapOf("app_id" to "42")),
            MediationNetwork("undefined", "com.example.AbsentAdapter", emptyMap()))
        // Runs the load in a blocking coroutine, so the test thread holds until the bidding data
        // is back.
        val biddingData = runBlocking {
            MediationBiddingDataProvider(reporter).loadBiddingData(context, AdRequestConfiguration("R-M-000000-3"), networks)
        }
        println("bidding data: $biddingData; network names: " +
            AvailableNetworkNames(object : MediationNetworkProvider { override val networks = networks }).getNames())
        // Prefetch settings take a 2000 ms value, the ad unit id, and only the first network,
        // through `take(1)`.
        println("prefetch settings: ${MediationPrefetchAdUnitSettings(2000L, "R-M-000000-3", networks.take(1))}")
        // A 1200x627 mediated image is checked by the size validator and turned into an image
        // value, with an empty map as the first argument.
        println("mediated image: " + ImageValueFactory(context, ImageSizeValidator())
            .createImageValue(emptyMap(), MediatedNativeAdImage("https://img.example/main.png", 1200, 627)))
    }

    /** The AdTune feedback view opened in a dialog, dragged down 150 px and released; its mobileads:// request. */
    private fun adTune() {
        // A built and set-up activity gives the dialog a window to show in.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The handle gets the id the controller looks for as its drag view container.
        val handle = View(activity).apply { id = R.id.adtune_drag_view_container }
        val view = FrameLayout(activity).apply { addView(handle) }
        val dialog = Dialog(activity).apply { setContentView(view); show() }
        // Listeners are attached after `show()`, so they act on a dialog that is already showing.
        AdTuneController().attachListeners(view, dialog)
        // Down at y 300 and a move to y 450: a 150 px downward drag, read back as the view's
        // `translationY`.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 300f, 0))
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0f, 450f, 0))
        print("AdTune view dragged down ${view.translationY} px; ")
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 450f, 0))
        println("released, still showing: ${dialog.isShowing}")
        val request = AdtuneRequestRunnable("feedback") { println("request mobileads://feedback run") }
        // The request runs only when the parsed scheme "mobileads" and host "feedback" match what
        // it was built with.
        Uri.parse("mobileads://feedback").let { if (request.matchesRequest(it.scheme, it.host)) request.run() }
    }

    /** The debug panel loads its feed, shares the network log as a report, toggles the error indicator; the indicator opens. */
    private fun debugPanel() {
        var indicatorShown = false
        val viewModel = DebugPanelViewModel(GetInspectorReportUseCase(context, NetworkDebugLog.obtain()),
            SwitchDebugErrorIndicatorVisibilityUseCase(object : AsyncFlagStore {
                override fun setFlag(isEnabled: Boolean) { indicatorShown = isEnabled }
                override fun getFlag() = indicatorShown
                // Ignores the initial value it is given and returns the current flag.
                override suspend fun loadFlag(isEnabledInitial: Boolean) = indicatorShown
            }),
            GetDebugPanelFeedDataUseCase(AppInfoProvider(context, DeviceInfoProvider()), EnvironmentInfoProvider(EnvironmentController
                .getInstance(context)), object : MediationNetworkProvider { override val networks = listOf(MediationNetwork("ExampleNetwork",
                ExampleBiddingAdapter::class.java.name, emptyMap()), MediationNetwork("OtherNetwork", "com.example.OtherAdapter", emptyMap())) }),
            GetAdUnitsDataUseCase(), GetAdUnitDataUseCase(), GetMediationNetworkDataUseCase(), DebugPanelFeedUiMapper(),
            AdUnitsUiMapper(), AdUnitUiMapper(), AdUnitMediationAdapterUiMapper(), MediationNetworkUiMapper())
        // Collects effects in the view model's own scope; for a share effect, it also prints the
        // contents of the report file at the effect's URI path.
        viewModel.scope().launch { viewModel.effects.collect { effect ->
            println("report effect: $effect" + ((effect as? ReportEffect.ShareReport)?.reportUri?.path?.let { ": " + File(it).readText() } ?: ""))
        } }
        viewModel.dispatch(DebugPanelAction.LoadAction)
        // Casts every attached item to `ViewUnit.Text`, so a feed holding any other kind of item
        // throws `ClassCastException`.
        println("debug panel feed: ${viewModel.state.value.attachedItems.map { (it as ViewUnit.Text).text }}")
        // Network logging is switched on before the request is logged, so the refreshed report can
        // include it.
        NetworkDebugSettings.isEnabled = true
        // One GET to an ad URL, answered with status 200 and a text/html content type, logged
        // under id 1.
        NetworkDebugLog.obtain().logRequest(1L, "GET", "https://ads.example/v4/ad?ad_unit_id=R-M-000000-1", null, null, 200, mapOf("Content-Type" to "text/html"), null)
        viewModel.dispatch(DebugPanelAction.RefreshAction)
        // About a second of idling and sleeping so the refresh and the effect collector can
        // finish.
        for (i in 1..100) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        viewModel.dispatch(DebugPanelAction.RetryAction)
        println("error indicator shown: $indicatorShown")
        // Child 0 is clicked to open the view, and child 1 is then read as the description
        // `TextView`.
        val indicator = ExpandableDescriptionView(context, DimensionConverter()).apply { setDescription("The ad view is hidden") }
        indicator.getChildAt(0).performClick()
        println("indicator opened: \"${(indicator.getChildAt(1) as TextView).text}\" visible: ${indicator.getChildAt(1).visibility == View.VISIBLE}")
    }

    /** An ad item bound through its binding's mapper, a theme colour, a show notice. */
    private fun smallPieces() {
        // The mapper puts "view of " in front of its input's string form, so passing the item
        // straight through gives "view of ad item 1".
        println("bound: " + AdBindingLambda(AdItemBinding { "view of $it" })(object : AdItem { override fun toString() = "ad item 1" }))
        println("theme accent colour: #" + Integer.toHexString(
            ContextThemeWrapper(context, android.R.style.Theme_Material_Light).getThemeColor(android.R.attr.colorAccent)))
        // Prints a notice built with explicit arguments next to one built with default arguments.
        println("show notice: ${ShowNotice(50, 1000L, ShowNoticeType.UNDEFINED, null)}, the empty one: ${ShowNotice()}")
    }

    /** The configuration built and served, identifiers, consent, reporting, the set-up it drives. */
    private fun sdkSetUp() {
        val configuration = SdkConfiguration.Builder()
            .setSdkVersion("7.4.0").setAdHost("https://ads.example").setLibSSLEnabled(true)
            .setCrashTrackerEnabled(true).setAnrTrackerEnabled(true)
            .setAnrTrackerInterval(100L).setAnrTrackerThreshold(500L)
            .build()
        AdsSdk.getInstance().setConfiguration(configuration)
        // Reads back what was just set; `!!` throws if `AdsSdk` serves no configuration.
        val served = AdsSdk.getInstance().getConfiguration(context)!!
        println("configuration (Builder, served by AdsSdk): sdkVersion=${served.sdkVersion} " +
            "adHost=${served.adHost} libSSL=${served.isLibSSLEnabled} crashTracker=${served.isCrashTrackerEnabled} " +
            "anrTracker=${served.isAnrTrackerEnabled} every ${served.anrTrackerInterval} ms, threshold ${served.anrTrackerThreshold} ms")

        // `reportAnr` counts this down and records how many thread stack traces it received.
        val anrReported = CountDownLatch(1)
        var anrThreads = 0
        val appMetrica = object : IReporter {
            override fun reportEvent(eventName: String, attributes: Map<String, Any?>) =
                println("reporter: event $eventName $attributes")
            override fun reportUnhandledException(exception: Throwable) =
                println("reporter: crash reported: $exception")
            override fun reportAnr(allThreadsStackTraces: Map<Thread, Array<StackTraceElement>>) {
                anrThreads = allThreadsStackTraces.size
                anrReported.countDown()
            }
            override fun reportError(message: String, error: Throwable) = Unit
            override fun setDataSendingEnabled(enabled: Boolean) = Unit
        }
        // Unlike the other steps, this lazy yields a printing reporter, so the set-up can report
        // through it.
        val reporter = LazyAppMetricaReporter(lazy { appMetrica })

        // Stores a value under advertising_id in Robolectric's secure settings before the manager
        // is asked for advertising info.
        Settings.Secure.putString(context.contentResolver, "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d")
        AdvertisingInfoManager.getOrCreate(context).requestAdvertisingInfo(object : AdvertisingInfoListener {
            override fun onAdvertisingInfoLoaded(advertisingInfoHolder: AdvertisingInfoHolder) =
                println("advertising info: $advertisingInfoHolder")
            override fun onAdvertisingInfoFailed() = println("advertising info: failed")
        })
        AdsSdk.getInstance().userConsent = true
        // `packageName + "_preferences"` is the default shared preferences file name; `commit()`
        // writes it synchronously, so the value is in place before the consent settings are built.
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString("IABTCF_TCString", "CPzHq4APzHq4AAcABBENDXCoAP_AAH_AAAqIHNNf").commit()
        println("consent: ${ConsentSettingsFactory(AdsSdk.getInstance(), CmpSettings(context)).buildConsentSettings()}")
        // Coarse location permission is granted before a network-provider location is simulated,
        // then read back through `LocationProvider`.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 55.75; longitude = 37.62 })
        val location = LocationProvider(context, "com.google.android.gms.location.LocationServices").location
        println("location: ${location?.latitude}, ${location?.longitude}")

        AppMetricaStartupObserver(AppMetricaIdentifiersChangedObservable(), AppMetricaAdapter())
            .start(context, object : IdentifiersObserver {
                override fun onIdentifiersChanged(identifiers: AppMetricaIdentifiers?) = println("AppMetrica " +
                    "identifiers: $identifiers, empty: ${AppMetricaIdentifiersValidator.areIdentifiersEmpty(identifiers!!)}")
            })
        // The event goes through the AppMetrica library directly; the next line reads the newest
        // log under that tag.
        AppMetricaReporter.reportEvent(AppMetricaEvent("example_event", mapOf("source" to "example")))
        println("AppMetrica library event: ${ShadowLog.getLogsForTag("AppMetrica").last().msg}")
        reporter.reportEvent(Report("sdk_set_up", mapOf("sdk_version" to served.sdkVersion)))
        val versions = VersionComparator(VersionParser())
        // 7.10 is chosen because comparing the parts as numbers (4 < 10) and comparing them as
        // text ("4" > "10") give opposite answers; 7.4 is the equal case and 7.3.9 has a different
        // number of parts.
        println("versions: 7.4.0 at least 7.10? ${versions.isVersionAtLeast("7.4.0", "7.10")}; " +
            "at least 7.4? ${versions.isVersionAtLeast("7.4.0", "7.4")}; at least 7.3.9? ${versions.isVersionAtLeast("7.4.0", "7.3.9")}")

        // A plain `Job` parent: the set-up's coroutines become its children, and the next lines
        // wait for them.
        val setUpScope = CoroutineScope(Job())
        SdkEnvironmentInitializer(setUpScope).initialize(context, SdkEnvironmentModule(reporter))
        // Joins only the direct children of the scope's job, which finishes set-up work launched
        // there before the crash handler is read.
        runBlocking { setUpScope.coroutineContext.job.children.forEach { it.join() } }
        // Prints the simple name of the handler left in place after set-up, or "null" if none is
        // set.
        println("set-up: crash handler ${Thread.getDefaultUncaughtExceptionHandler()?.javaClass?.simpleName}")
        // The crash is thrown on a new thread, so it reaches the default uncaught exception
        // handler; `join` waits for that thread to end.
        Thread { throw IllegalStateException("a crash in an SDK thread") }.apply { start(); join() }
        // Blocks the thread the test runs on, which is Robolectric's main looper thread, for up to
        // 2 s, well past the 500 ms threshold.
        val anr = anrReported.await(2, TimeUnit.SECONDS)
        println("set-up: main thread blocked, ANR reported: $anr, stack traces of $anrThreads threads")
        // Runs main-looper tasks that queued up while the thread was blocked.
        ShadowLooper.idleMainLooper()
        // The wrapper is called directly, not by the library, to show how it passes completion on
        // to the listener.
        InitializationListenerWrapper(object : InitializationListener {
            override fun onInitializationCompleted() = println("set-up: initialization completed")
        }).onInitializationCompleted()
    }
}
