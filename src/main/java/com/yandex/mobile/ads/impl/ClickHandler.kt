package com.yandex.mobile.ads.impl

/** Handles a click on a native ad's design: the SDK's caller hands it in with the preloaded view. */
fun interface ClickHandler {
    fun handleClick(url: String)
}
