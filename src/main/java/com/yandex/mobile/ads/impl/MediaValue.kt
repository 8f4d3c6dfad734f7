package com.yandex.mobile.ads.impl

/**
 * The media of a native ad's media asset: the width-to-height ratio its view is laid out at.
 */
data class MediaValue(private val aspectRatio: Float) {

    fun getAspectRatio() = aspectRatio
}
