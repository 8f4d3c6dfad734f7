package com.yandex.mobile.ads.impl

/**
 * Hears what happens to a shown banner: its impression and its clicks.
 */
interface BannerShowEventListener {

    fun onImpression()

    fun onAdClicked()
}
