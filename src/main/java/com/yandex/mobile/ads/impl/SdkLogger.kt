package com.yandex.mobile.ads.impl

import android.util.Log

/**
 * The SDK's advice to the app's developer, in the log (tag "AdsSdk").
 */
internal object SdkLogger {

    @JvmStatic
    fun warning(message: String) {
        Log.w("AdsSdk", message)
    }
}
