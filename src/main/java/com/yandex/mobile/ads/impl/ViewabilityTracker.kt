package com.yandex.mobile.ads.impl

import android.graphics.Rect
import android.view.View

/**
 * Whether a view is viewable: shown, with at least half of its area on screen.
 */
internal class ViewabilityTracker {

    fun isViewable(view: View): Boolean {
        val visible = Rect()
        return view.isShown && view.getGlobalVisibleRect(visible) &&
            2L * visible.width() * visible.height() >= view.width.toLong() * view.height
    }
}
