package com.yandex.mobile.ads.impl

/** Binds an ad's part to the UI elements. */
internal interface AdViewBinder {
    fun bind(uiElements: UiElements)
}
