/*
 * Renders an HTML banner ad into an ad view and later shows or destroys it. loadHtmlAd creates a
 * web view, picks an MRAID or plain adapter, stores the controller, adapter and listener as one
 * bundle, then loads the HTML. When the web view is ready, BannerWebViewListener records the view
 * and its tracking parameters and reports the creator through the creation listener. showAd needs
 * that stored bundle and a ready BannerWebView of valid size, so it should only be called after
 * the ad-created callback. destroy releases the bundle, and a later show then fails as not loaded.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout

internal class HtmlBannerAdCreator(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    private val adConfiguration: AdConfiguration,
    private val adResponse: AdResponse<String>,
    private val adView: AdView,
    private val bannerShowEventListener: BannerShowEventListener,
    private val sizeValidator: SizeValidator,
    private val mraidCompatibilityDetector: MraidCompatibilityDetector,
    private val htmlWebViewAdapterFactoryProvider: HtmlWebViewAdapterFactoryProvider,
    private val bannerWebViewFactory: BannerWebViewFactory,
    private val bannerAdContentControllerFactory: BannerAdContentControllerFactory
) {

    /**
     * Null before loading and after destroy; showAd reads it to decide between the not-loaded and
     * the not-ready error.
     */
    private var currentContent: BannerWebViewBundle? = null

    @Throws(AdRenderException::class)
    fun loadHtmlAd(configurationSizeInfo: AdRequestConfig,
                   htmlResponse: String,
                   videoEventController: VideoCompleteNotifier,
                   creationListener: AdCreationListener<HtmlBannerAdCreator>) {

        val webView = bannerWebViewFactory.create(adResponse, configurationSizeInfo)
        val isMraid = mraidCompatibilityDetector.isMraid(htmlResponse)

        // The controller gets its own viewability tracker and supplies the web view settings and
        // the result receiver used for clicks.
        val contentController = ContentController(context, adResponse, adConfiguration, adView, bannerShowEventListener, ViewabilityTracker())

        val webViewSettings = contentController.webViewSettings
        val clickHandler = HtmlClickHandler(context, adConfiguration)
        val configuration = AdsSdk.getInstance().getConfiguration(context)
        // Passes this creator in so that onWebViewReady can hand it to the creation listener.
        val webViewListener = BannerWebViewListener(context, sdkEnvironmentModule, adConfiguration, adResponse, this, contentController, creationListener, clickHandler, configuration)
        // MRAID content gets its own web view adapter
        val htmlWebViewAdapterFactory = if (isMraid) MraidWebViewAdapterFactory() else HtmlWebViewAdapterFactory()
        val htmlWebViewAdapter = htmlWebViewAdapterFactory
            .create(webView, webViewListener, videoEventController, webViewSettings)
        // Stored before loading starts, so destroy can release the adapter and controller even if
        // the page never reports ready.
        currentContent = BannerWebViewBundle(contentController, htmlWebViewAdapter, webViewListener)
        htmlWebViewAdapter.loadHtml(htmlResponse)
    }

    /**
     * Invalidates the adapter before closing the controller, then clears the bundle; a second call
     * does nothing because currentContent is already null.
     */
    fun destroy() {
        currentContent?.run {
            htmlWebViewAdapter.invalidate()
            contentController.close()
        }
        currentContent = null
    }

    fun showAd(showEventListener: ShowEventListener) {
        // Read once into a local so the null check and the later uses see the same bundle.
        val currentHtmlBannerAdContent = currentContent
        if (currentHtmlBannerAdContent == null) {
            showEventListener.onShowFailed(IntegrationErrors.adNotLoadedError())
            return
        }
        val contentController = currentHtmlBannerAdContent.contentController
        val webViewListener = currentHtmlBannerAdContent.webViewListener
        // Null until onWebViewReady has run, in which case the type check below fails and the show
        // is reported as not ready.
        val webView = webViewListener.getWebView()
        val trackingParameters = webViewListener.getTrackingParameters()
        if (webView is BannerWebView) {
            val sizeInfo = webView.getSizeInfo()
            val desiredSizeInfo = adConfiguration.configurationSizeInfo
            // Both the rendered size and the configured size must be known and pass the size
            // check; otherwise control falls through to the not-ready error.
            if (sizeInfo != null && desiredSizeInfo != null &&
                AdSizeChecker.isSizeValid(context, adResponse, sizeInfo, sizeValidator, desiredSizeInfo)) {
                adView.visibility = View.VISIBLE
                val viewabilityTracker = ViewabilityTracker()
                val viewVisibilityTracker = ViewVisibilityTracker(
                    adView,
                    contentController,
                    viewabilityTracker,
                    ViewVisibilityTracker.Listener(adView)
                )
                // Add the web view to the ad view only once
                if (adView.indexOfChild(webView) == -1) {
                    val layoutParams: RelativeLayout.LayoutParams =
                        AdLayoutParamsFactory.create(context, webView.getSizeInfo())
                    adView.visibility = View.VISIBLE
                    webView.visibility = View.VISIBLE
                    adView.addView(webView, layoutParams)
                    // The visibility tracker is bound and the impression reported only on the first
                    // attachment; later shows of an already attached view skip both.
                    ViewVisibilityTrackerBinder.bind(webView, viewVisibilityTracker)
                    contentController.reportShown(trackingParameters)
                }
                // Reported on every successful call, including repeat shows of a view that is
                // already attached.
                showEventListener.onShown()
                return
            }
        }
        // Reached when the web view isn't ready, isn't a BannerWebView, or fails the size check.
        showEventListener.onShowFailed(IntegrationErrors.adNotReadyError())
    }

    /**
     * Groups the three objects made by one load so that show and destroy can work on them
     * together.
     */
    class BannerWebViewBundle(
            val contentController: ContentController,
            val htmlWebViewAdapter: HtmlWebViewAdapter,
            val webViewListener: BannerWebViewListener)

    /**
     * Turns web view callbacks into creation results and click handling; it keeps the ready web
     * view and tracking parameters that showAd later reads.
     */
    class BannerWebViewListener(
            private val context: Context,
            private val sdkEnvironmentModule: SdkEnvironmentModule,
            private val adConfiguration: AdConfiguration,
            private val adResponse: AdResponse<String>,
            private val bannerHtmlAd: HtmlBannerAdCreator,
            private val contentController: ContentController,
            private var creationListener: AdCreationListener<HtmlBannerAdCreator>,
            private val htmlClickHandler: HtmlClickHandler,
            private val sdkSettings: SdkConfiguration?) : HtmlWebViewListener {

        private var webView: WebView? = null
        private var trackingParameters: Map<String, String>? = null
        /**
         * Set by onClickPrepared and cleared after each handled click, so every click needs its
         * own prepare step when validation is on.
         */
        private var clickPending: Boolean = false

        override fun onAdFailedToLoad(adFetchRequestError: AdFetchRequestError) {
            creationListener.onAdFailedToLoad(adFetchRequestError)
        }

        fun getWebView(): WebView? {
            return webView
        }

        fun getTrackingParameters(): Map<String, String>? {
            return trackingParameters
        }

        override fun onWebViewReady(webView: HtmlWebView, trackingParameters: Map<String, String>) {
            this.webView = webView
            this.trackingParameters = trackingParameters

            creationListener.onAdCreated(bannerHtmlAd)
        }

        /**
         * Visibility changes are ignored by this listener.
         */
        override fun onVisibilityChanged(visible: Boolean) {
        }

        override fun onClickPrepared() {
            clickPending = true
        }

        /**
         * With validation on, a click without a prior prepare is dropped; prepare then click is
         * handled and clears the flag, so a second click needs another prepare. A null
         * configuration leaves validation off.
         */
        override fun onHtmlClick(clickUrl: String) {
            // With click validation enabled, only a prepared click is handled
            if (sdkSettings?.isValidateClickInWebView == true && !clickPending) {
                return
            }
            htmlClickHandler.handleClick(
                clickUrl,
                adResponse,
                AdTargetUrlHandler(
                    context,
                    adResponse,
                    contentController.resultReceiver,
                    sdkEnvironmentModule,
                    adConfiguration
                )
            )

            clickPending = false
        }
    }
}
