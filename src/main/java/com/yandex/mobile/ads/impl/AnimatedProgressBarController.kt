package com.yandex.mobile.ads.impl

import android.widget.ProgressBar

/** Moves a progress bar to the video's position, out of its duration. */
class AnimatedProgressBarController {
    fun update(progressBar: ProgressBar, position: Long, duration: Long) {
        progressBar.max = duration.toInt()
        progressBar.setProgress(position.toInt(), true)
    }
}
