package com.yandex.mobile.ads.impl

import android.view.View

/** Makes an asset's view answer clicks; the SDK's caller provides it. */
internal fun interface ClickListenerConfigurator {
    fun configure(view: View, asset: Asset<*>)
}
