package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Looper

/**
 * Made with the application context of the loaders it serves; they must run on the main thread,
 * which it checks.
 */
internal class ApplicationContextHolder(context: Context) : MainThreadUsageValidator {

    override fun validate() = check(Looper.myLooper() == Looper.getMainLooper()) { "Must be called on the main thread" }
}
