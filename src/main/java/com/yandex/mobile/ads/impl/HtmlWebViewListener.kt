package com.yandex.mobile.ads.impl

/**
 * Hears an HTML ad's web view: loaded and ready (with the page's tracking parameters), failed,
 * visible or not, a touch that prepares a click, and a click with its URL.
 */
internal interface HtmlWebViewListener {

    fun onAdFailedToLoad(adFetchRequestError: AdFetchRequestError)

    fun onWebViewReady(webView: HtmlWebView, trackingParameters: Map<String, String>)

    fun onVisibilityChanged(visible: Boolean)

    fun onClickPrepared()

    fun onHtmlClick(clickUrl: String)
}
