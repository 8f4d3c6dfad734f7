package com.yandex.mobile.ads.impl

import android.webkit.WebView

/**
 * Binds a visibility tracker to a web view: it is checked before each draw of the view's window.
 */
internal object ViewVisibilityTrackerBinder {

    @JvmStatic
    fun bind(webView: WebView, viewVisibilityTracker: ViewVisibilityTracker) {
        webView.viewTreeObserver.addOnPreDrawListener(viewVisibilityTracker)
    }
}
