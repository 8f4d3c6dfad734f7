package com.yandex.mobile.ads.impl

/**
 * Makes the adapter that loads a plain HTML ad into its web view.
 */
internal open class HtmlWebViewAdapterFactory {

    open fun create(
        webView: HtmlWebView,
        listener: HtmlWebViewListener,
        videoCompleteNotifier: VideoCompleteNotifier,
        webViewSettings: WebViewSettings,
    ): HtmlWebViewAdapter = HtmlWebViewAdapter(webView, listener, videoCompleteNotifier, webViewSettings)
}
