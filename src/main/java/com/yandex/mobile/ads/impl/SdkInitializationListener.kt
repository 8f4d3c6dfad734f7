/*
 * Hears that the SDK's initialization completed; no result or error is passed.
 */
package com.yandex.mobile.ads.impl

internal interface SdkInitializationListener {

    fun onInitializationCompleted()
}
