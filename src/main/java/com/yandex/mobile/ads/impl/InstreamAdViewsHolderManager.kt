package com.yandex.mobile.ads.impl

/** Holds the views holder of the view the instream ad plays in, once the app has registered one. */
internal class InstreamAdViewsHolderManager {

    private var adViewsHolder: InstreamAdViewsHolder? = null

    fun registerAdViewsHolder(adViewsHolder: InstreamAdViewsHolder?) {
        this.adViewsHolder = adViewsHolder
    }

    fun getAdViewsHolder(): InstreamAdViewsHolder? = adViewsHolder
}
