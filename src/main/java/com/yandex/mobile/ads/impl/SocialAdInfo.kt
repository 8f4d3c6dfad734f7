package com.yandex.mobile.ads.impl

/**
 * An ad's social information (its preload options in a [PreloadedAdHolder]): the URL of its social
 * page (null: none).
 */
class SocialAdInfo(private val url: String? = null) {
    fun getUrl(): String? = url
}
