package com.yandex.mobile.ads.impl

import android.view.View
import android.widget.ProgressBar

/** The controls an instream ad shows over the video: a progress control and a progress bar, each optional. */
internal class InstreamAdUiElements(private val progressControl: View?, private val progressBar: ProgressBar?) {

    fun getProgressControl(): View? = progressControl

    fun getProgressBar(): ProgressBar? = progressBar
}
