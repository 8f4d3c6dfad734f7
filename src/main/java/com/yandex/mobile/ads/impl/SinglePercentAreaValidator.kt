package com.yandex.mobile.ads.impl

import android.graphics.Rect

/** Valid while at least one percent of the video view's area is visible on screen. */
internal class SinglePercentAreaValidator(private val videoViewProvider: VideoViewProvider) {
    fun isValid(): Boolean {
        val view = videoViewProvider.getVideoView() ?: return false
        val visible = Rect()
        if (!view.isShown || !view.getGlobalVisibleRect(visible)) return false
        return visible.width().toLong() * visible.height() * 100 >= view.width.toLong() * view.height
    }
}
