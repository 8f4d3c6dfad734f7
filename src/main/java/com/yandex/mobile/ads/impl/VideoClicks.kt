package com.yandex.mobile.ads.impl

/** A video ad's click-through target (null: none). */
internal class VideoClicks(private val clickThroughUrl: String?) {

    fun getClickThroughUrl(): String? = clickThroughUrl
}
