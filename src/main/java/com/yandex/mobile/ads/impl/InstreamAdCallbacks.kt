package com.yandex.mobile.ads.impl

/** What the owner of an instream ad hears: prepared, completed, or an error. */
interface InstreamAdCallbacks {
    fun onError(reason: String)
    fun onInstreamAdCompleted()
    fun onInstreamAdPrepared()
}
