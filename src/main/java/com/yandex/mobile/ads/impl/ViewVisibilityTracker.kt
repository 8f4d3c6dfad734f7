package com.yandex.mobile.ads.impl

import android.view.ViewTreeObserver
import android.webkit.WebView

/**
 * Follows whether the ad view is viewable, checked before each draw, and tells [listener] of each change.
 */
internal class ViewVisibilityTracker(
    private val adView: AdView,
    contentController: ContentController,
    private val viewabilityTracker: ViewabilityTracker,
    private val listener: Listener,
) : ViewTreeObserver.OnPreDrawListener {

    private var viewable = false

    override fun onPreDraw(): Boolean {
        val nowViewable = viewabilityTracker.isViewable(adView)
        if (nowViewable != viewable) {
            viewable = nowViewable
            listener.onVisibilityChanged(nowViewable)
        }
        return true
    }

    /** Pauses the ad view's web views (their scripts and media) while it is not viewable, resumes them after. */
    class Listener(private val adView: AdView) {

        fun onVisibilityChanged(viewable: Boolean) {
            for (i in 0 until adView.childCount) {
                (adView.getChildAt(i) as? WebView)?.run { if (viewable) onResume() else onPause() }
            }
        }
    }
}
