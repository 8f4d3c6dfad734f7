package com.yandex.mobile.ads.impl

import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Loads an ad's HTML into its web view and passes on what the page does: ready once loaded, with
 * the tracking parameters its `<meta name content>` tags declare; a failed load; a touch (a click
 * is prepared); a navigation (the click, its URL); its video's end (the page calls
 * `AdVideo.onVideoComplete()`). An MRAID page's request for mraid.js is answered with [mraidBridge].
 * Once invalidated, it passes nothing on.
 */
internal class HtmlWebViewAdapter(
    private val webView: HtmlWebView,
    private val listener: HtmlWebViewListener,
    private val videoCompleteNotifier: VideoCompleteNotifier,
    private val webViewSettings: WebViewSettings,
    private val mraidBridge: String? = null,
) {

    fun loadHtml(html: String) {
        val trackingParameters = META_TAG.findAll(html).associate { it.groupValues[1] to it.groupValues[2] }
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(VideoBridge(videoCompleteNotifier), "AdVideo")
        webView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) listener.onClickPrepared()
            false
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) = listener.onWebViewReady(webView, trackingParameters)

            @Suppress("OVERRIDE_DEPRECATION") // WebViewClient's request form passes its URL here
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                listener.onHtmlClick(url)
                return true
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) listener.onAdFailedToLoad(AdFetchRequestError(RENDER_ERROR, error.description.toString(), null))
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                if (mraidBridge == null || request.url.lastPathSegment != "mraid.js") null
                else WebResourceResponse("text/javascript", "UTF-8", mraidBridge.byteInputStream())
        }
        webView.loadDataWithBaseURL(webViewSettings.baseUrl, html, "text/html", "UTF-8", null)
    }

    fun invalidate() {
        webView.stopLoading()
        webView.webViewClient = WebViewClient()
        webView.setOnTouchListener(null)
        webView.removeJavascriptInterface("AdVideo")
    }

    class VideoBridge(private val videoCompleteNotifier: VideoCompleteNotifier) {
        @JavascriptInterface
        fun onVideoComplete() = videoCompleteNotifier.onVideoComplete()
    }

    private companion object {
        const val RENDER_ERROR = 3
        val META_TAG = Regex("<meta\\s+name=\"([^\"]+)\"\\s+content=\"([^\"]*)\"")
    }
}
