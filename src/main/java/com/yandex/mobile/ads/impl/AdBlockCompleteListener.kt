package com.yandex.mobile.ads.impl

/**
 * Hears that an ad block has completed.
 */
internal interface AdBlockCompleteListener {

    fun onAdBlockComplete()
}
