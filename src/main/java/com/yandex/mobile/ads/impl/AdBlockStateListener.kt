package com.yandex.mobile.ads.impl

/**
 * Hears an ad block (the ads shown one after another in one place) start and complete.
 */
internal interface AdBlockStateListener {

    fun onAdBlockCompleted()

    fun onAdBlockStarted()
}
