package com.yandex.mobile.ads.impl

/**
 * An ad's view that must be destroyed when it is taken out of its ad view.
 */
interface RemovableAdView {

    fun destroy()
}
