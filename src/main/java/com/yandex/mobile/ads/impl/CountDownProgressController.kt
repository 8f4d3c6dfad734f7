package com.yandex.mobile.ads.impl

import android.widget.TextView

/** Shows the seconds left of the video, rounded up. */
class CountDownProgressController {
    fun update(textView: TextView, position: Long, duration: Long) {
        textView.text = ((duration - position + 999) / 1000).coerceAtLeast(0).toString()
    }
}
