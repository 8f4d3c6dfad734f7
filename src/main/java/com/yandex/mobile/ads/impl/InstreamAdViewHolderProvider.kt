package com.yandex.mobile.ads.impl

import android.view.ViewGroup

/** Gives the view the app shows its instream ads in. */
internal class InstreamAdViewHolderProvider(private val adView: ViewGroup) {

    fun getAdView(): ViewGroup = adView
}
