package com.yandex.mobile.ads.impl

/**
 * Checks that its user runs on the main thread: [validate] throws elsewhere.
 */
internal interface MainThreadUsageValidator {

    fun validate()
}
