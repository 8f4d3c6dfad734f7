package com.yandex.mobile.ads.impl

/** Presents an ad's actions: opening its target URL. */
internal interface AdPresenter {
    fun openUrl(url: String)
}
