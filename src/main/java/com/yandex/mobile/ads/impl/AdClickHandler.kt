package com.yandex.mobile.ads.impl

/** Handles a click on an ad's asset: opens its URL. */
internal fun interface AdClickHandler {
    fun handleClick(url: String)
}
