/*
 * Stacks a video's controls, progress bar and countdown text in one FrameLayout. They are added in
 * that order, so each later view draws above the earlier ones.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A video's controls and its progress views (a bar and a countdown). */
internal class ActionViewsContainer(context: Context, val controlsContainer: View?, val progressViews: ProgressViews?) : FrameLayout(context) {
    init {
        // Every view is optional, and a null one is simply not added.
        controlsContainer?.let(::addView)
        progressViews?.videoProgress?.let(::addView)
        progressViews?.countDownProgress?.let(::addView)
    }

    class ProgressViews(val videoProgress: ProgressBar?, val countDownProgress: TextView?)
}
