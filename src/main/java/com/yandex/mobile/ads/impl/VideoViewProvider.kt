package com.yandex.mobile.ads.impl

import android.view.View

/** Gives the view a video plays in, null while there is none. */
internal interface VideoViewProvider {
    fun getVideoView(): View?
}
