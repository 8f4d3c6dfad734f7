package com.yandex.mobile.ads.impl

import android.view.ViewGroup

/** Holds the view the instream ad plays in, once the app has registered one. */
internal class InstreamAdViewsHolderManager {

    private var adViewsHolder: ViewGroup? = null

    fun registerAdViewsHolder(adViewsHolder: ViewGroup?) {
        this.adViewsHolder = adViewsHolder
    }

    fun getAdViewsHolder(): ViewGroup? = adViewsHolder
}
