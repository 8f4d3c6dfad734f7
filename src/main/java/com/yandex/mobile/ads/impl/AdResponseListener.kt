package com.yandex.mobile.ads.impl

/**
 * Hears how a load ends: with its result, or with the error it failed with.
 */
interface AdResponseListener<T> {

    fun onSuccess(response: T)

    fun onError(error: ErrorInfo)
}
