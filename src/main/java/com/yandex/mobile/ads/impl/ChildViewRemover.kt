/*
 * Clears earlier ad views from a container on the main thread, and destroys each one that is a
 * RemovableAdView after it has been detached.
 */
package com.yandex.mobile.ads.impl

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

internal object ChildViewRemover {

    private const val INITIAL_COUNT = 0

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun removeAdViewsDelayed(parent: ViewGroup?, includeLastChild: Boolean) {
        // Posting defers the removal to a later main-loop pass, so children added before it runs
        // are counted too.
        mainHandler.post { removeAdViews(parent, includeLastChild) }
    }

    // Removes the leading children; the last child is kept unless includeLastChild is set.
    private fun removeAdViews(parent: ViewGroup?, includeLastChild: Boolean) {
        if (parent != null && parent.childCount > INITIAL_COUNT) {
            // Example: with 3 children and includeLastChild false, indices 0 and 1 are removed;
            // with it true, all 3 go.
            val childCount = parent.childCount - (if (includeLastChild) INITIAL_COUNT else 1)
            if (childCount > INITIAL_COUNT) {
                val childList = ArrayList<View>(childCount)
                for (i in INITIAL_COUNT until childCount) {
                    val child = parent.getChildAt(i)
                    if (child is RemovableAdView) {
                        childList.add(child)
                    }
                }
                // The views are collected before removeViews because the indices no longer hold
                // after removal. destroy runs only once the views are detached.
                parent.removeViews(INITIAL_COUNT, childCount)
                val childListSize = childList.size
                for (i in INITIAL_COUNT until childListSize) {
                    (childList[i] as RemovableAdView).destroy()
                }
                childList.clear()
            }
        }
    }

}
