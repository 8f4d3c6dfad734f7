package com.yandex.mobile.ads.impl

/**
 * Hears of a verification that cannot be run; the SDK's caller hands it in.
 */
internal interface VerificationNotExecutedListener {

    fun onVerificationNotExecuted(error: VerificationException)
}
