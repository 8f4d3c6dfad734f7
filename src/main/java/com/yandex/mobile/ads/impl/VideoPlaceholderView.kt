package com.yandex.mobile.ads.impl

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

/** Shown over a video until it plays: a progress bar and a preview image. */
internal class VideoPlaceholderView(context: Context) : FrameLayout(context) {
    val progressBar = ProgressBar(context)
    val imageView: ImageView? = ImageView(context)

    init {
        addView(imageView)
        addView(progressBar)
    }
}
