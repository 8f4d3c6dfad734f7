package com.yandex.mobile.ads.impl

/**
 * Makes the adapter for an MRAID ad: its page gets a plain MRAID bridge as mraid.js, in the
 * default state and viewable; `mraid.open(url)` navigates, which the adapter passes on as the click.
 */
internal class MraidWebViewAdapterFactory : HtmlWebViewAdapterFactory() {

    override fun create(
        webView: HtmlWebView,
        listener: HtmlWebViewListener,
        videoCompleteNotifier: VideoCompleteNotifier,
        webViewSettings: WebViewSettings,
    ): HtmlWebViewAdapter = HtmlWebViewAdapter(webView, listener, videoCompleteNotifier, webViewSettings, MRAID_BRIDGE)

    private companion object {
        const val MRAID_BRIDGE = "window.mraid={getVersion:function(){return '3.0'},getState:function(){return 'default'}," +
            "isViewable:function(){return true},addEventListener:function(){},removeEventListener:function(){}," +
            "open:function(url){location.href=url},close:function(){}};"
    }
}
