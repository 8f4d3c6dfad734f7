package com.yandex.mobile.ads.impl

import android.content.Context

/** Handles an action URL of a native ad's design: keeps it as the ad's click and hands it on as a click. */
internal class DivKitActionHandler(
    val context: Context,
    val adConfiguration: AdConfiguration,
    val adResponse: AdResponse<*>,
    private val adClickHandler: AdClickHandler,
    private val adClickHolder: AdClickHolder,
    val clickHandler: ClickHandler,
) {
    fun handleAction(url: String) {
        adClickHolder.clickUrl = url
        adClickHandler.handleClick(url)
    }
}
