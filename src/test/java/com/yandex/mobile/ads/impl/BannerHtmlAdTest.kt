/*
 * Creates and shows HTML banners on Robolectric with a 360x640 dp screen at mdpi, where one dp is
 * one pixel. banner() builds an HtmlBannerAdCreator whose web view factory records the created
 * HtmlWebView and fires the successful page-load callbacks. It then loads the HTML at 320x50 and
 * idles the main looper. One listener object records every creation, show and failure in events,
 * and the reporter keeps each reported event in reports. After each test the SDK configuration is
 * reset, because click validation is switched on in a singleton.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.view.MotionEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-mdpi")
class BannerHtmlAdTest {

    private val context = RuntimeEnvironment.getApplication()
    private val reports = mutableListOf<Report>()
    private val events = mutableListOf<String>()
    /**
     * Only reportEvent records anything; the other reporter calls are ignored.
     */
    private val configuration = AdConfiguration(AdType.BANNER, SdkEnvironmentModule(object : EventReporter {
        override fun reportEvent(report: Report) = Unit.also { reports += report }
        override fun reportUnhandledException(throwable: Throwable) = Unit
        override fun reportAnr(traces: Map<Thread, Array<StackTraceElement>>) = Unit
        override fun reportError(message: String, error: Throwable) = Unit
        override fun setDataSendingEnabled(enabled: Boolean) = Unit
    })).apply { adUnitInfo = AdUnitInfo("R-M-1"); sizeInfo = FixedAdSize(320, 0, SizeType.FLEXIBLE) }
    private val adView = AdView(context)
    /**
     * One object plays every listener role. Failures record their error description in place of an
     * event name.
     */
    private val listener = object : BannerShowEventListener, ShowEventListener, AdCreationListener<HtmlBannerAdCreator> {
        override fun onImpression() = Unit.also { events += "impression" }
        override fun onAdClicked() = Unit.also { events += "clicked" }
        override fun onShown() = Unit.also { events += "shown" }
        override fun onShowFailed(error: AdFetchRequestError) = Unit.also { events += error.description }
        override fun onAdCreated(ad: HtmlBannerAdCreator) = Unit.also { events += "created" }
        override fun onAdFailedToLoad(error: AdFetchRequestError) = Unit.also { events += error.description }
    }
    /**
     * Set by the factory each time banner() runs, so it holds the most recently created web view.
     */
    private lateinit var webView: HtmlWebView

    /** An HTML banner response for 320x50 loaded; its page "loads" on Robolectric's web view. */
    private fun banner(html: String = "<html><body>ad</body></html>"): HtmlBannerAdCreator {
        val webViews = object : BannerWebViewFactory(context) {
            override fun create(adResponse: AdResponse<String>, sizeInfo: AdRequestConfig) = super.create(adResponse, sizeInfo)
                .also { webView = it; shadowOf(it).performSuccessfulPageLoadClientCallbacks() }
        }
        return HtmlBannerAdCreator(context, configuration.sdkEnvironmentModule, configuration, AdResponse(AdType.BANNER, "R-M-1", html),
            adView, listener, SizeValidator(), MraidCompatibilityDetector(), HtmlWebViewAdapterFactoryProvider(), webViews,
            BannerAdContentControllerFactory()).apply {
            loadHtmlAd(FixedAdSize(320, 50, SizeType.FIXED), html, VideoCompleteNotifier(), listener)
            ShadowLooper.idleMainLooper()
        }
    }

    @After
    fun resetSdkConfiguration() = AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().build())

    @Test
    fun htmlResponseBecomesABannerInItsContainerReportedOnceAndARefreshRemovesTheOldOne() {
        // The campaign meta tag in the page head shows up as "campaign" = "7" in the impression
        // report.
        val banner = banner("<html><head><meta name=\"campaign\" content=\"7\"></head><body>ad</body></html>")
        banner.showAd(listener)
        // Showing twice gives one impression and one report but two "shown" events, and still only
        // one child in adView.
        banner.showAd(listener)

        // Captured now, because the next banner() call replaces webView.
        val shown = webView
        assertEquals(listOf("created", "impression", "shown", "shown"), events)
        assertEquals(listOf(shown), (0 until adView.childCount).map(adView::getChildAt))
        // At mdpi the loaded 320x50 size gives layout params of 320x50 pixels.
        assertEquals(320 to 50, shown.layoutParams.width to shown.layoutParams.height)
        assertEquals(listOf("impression" to mapOf("block_id" to "R-M-1", "ad_type" to "banner", "campaign" to "7")),
            reports.map { it.eventName() to it.eventParams() })

        // A second banner is shown. The delayed removal, run by idling the looper, leaves only the
        // new web view and destroys the old one.
        banner().showAd(listener)
        ChildViewRemover.removeAdViewsDelayed(adView, false)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(webView), (0 until adView.childCount).map(adView::getChildAt))
        assertTrue(shadowOf(shown).wasDestroyCalled())
    }

    @Test
    fun sizeRulesByTypeScreenAndSwappedScreen() {
        val ad = FixedAdSize(320, 50, SizeType.FIXED)
        fun fits(width: Int, height: Int, type: SizeType) = AdSizeChecker.fitsContainer(context, ad, FixedAdSize(width, height, type))
        // In order: an exact 320x50 container fits. A fixed container with height 0 does not.
        // FLEXIBLE and INLINE containers 320 wide with height 0 fit. An INLINE container only 300
        // wide does not. A FULLSCREEN container fits.
        assertEquals(listOf(true, false, true, true, false, true),
            listOf(fits(320, 50, SizeType.FIXED), fits(320, 0, SizeType.FIXED), fits(320, 0, SizeType.FLEXIBLE),
                fits(320, 0, SizeType.INLINE), fits(300, 0, SizeType.INLINE), fits(0, 0, SizeType.FULLSCREEN)))

        val landscapeAd = FixedAdSize(600, 300, SizeType.FIXED)
        val fullScreen = FixedAdSize(-1, -2, SizeType.FULLSCREEN)
        // 600 dp is wider than the 360 dp screen, but it fits once width and height are swapped to
        // 640x360. A full-screen size with -1 and -2 fits the screen, and the landscape ad does
        // not fit that full-screen container.
        assertEquals(listOf(false, true, true, false), listOf(AdSizeChecker.fitsScreen(context, landscapeAd),
            AdSizeChecker.fitsScreenSwapped(context, landscapeAd), AdSizeChecker.fitsScreen(context, fullScreen),
            AdSizeChecker.fitsContainer(context, landscapeAd, fullScreen)))
        // The full-screen size's -1 and -2 resolve to the whole screen, 360 by 640 pixels at mdpi.
        assertEquals(360 to 640, fullScreen.widthPx(context) to fullScreen.heightPx(context))
        // Different negative widths give the same hash code.
        assertEquals(FixedAdSize(-5, 50, SizeType.INLINE).hashCode(), FixedAdSize(-3, 50, SizeType.INLINE).hashCode())
    }

    @Test
    fun showFailsBeforeLoadAndWhenTheContainerShrankBelowTheAd() {
        // The first banner is loaded. The creator built next is never loaded, so its show fails
        // with "Ad is not loaded". After the container shrinks to 300 wide, the loaded banner
        // fails with "Ad is not ready", and nothing is added to adView.
        val banner = banner()
        HtmlBannerAdCreator(context, configuration.sdkEnvironmentModule, configuration, AdResponse(AdType.BANNER, "R-M-1", ""),
            adView, listener, SizeValidator(), MraidCompatibilityDetector(), HtmlWebViewAdapterFactoryProvider(),
            BannerWebViewFactory(context), BannerAdContentControllerFactory()).showAd(listener)
        configuration.sizeInfo = FixedAdSize(300, 50, SizeType.FIXED)
        banner.showAd(listener)

        assertEquals(listOf("created", "Ad is not loaded", "Ad is not ready"), events)
        assertEquals(0, adView.childCount)
    }

    @Test
    fun withClickValidationOnlyATouchedClickOpensItsTargetAndIsReported() {
        // With click validation on, a URL the web view asks to open counts only after a touch.
        AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().setValidateClickInWebView(true).build())
        banner().showAd(listener)
        val page = shadowOf(webView).webViewClient

        // This URL arrives before any touch. No activity is started for it and no click is
        // reported.
        page.shouldOverrideUrlLoading(webView, "https://example.com/untouched")
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        page.shouldOverrideUrlLoading(webView, "https://example.com/landing")
        ShadowLooper.idleMainLooper()

        // Only the landing page opens, and only once: the second nextStartedActivity is null. The
        // click report carries that URL.
        assertEquals("https://example.com/landing", shadowOf(context).nextStartedActivity.dataString)
        assertNull(shadowOf(context).nextStartedActivity)
        assertEquals(listOf("created", "impression", "shown", "clicked"), events)
        assertEquals("https://example.com/landing", reports.single { it.eventName() == "click" }.eventParams()["url"])
    }
}
