package com.yandex.mobile.ads.impl

import android.util.Log

/**
 * The SDK's log (tag "AdsSdk"). Callers give no message: each line names the method that logged,
 * e.g. "AppMetricaStartupObserver.start".
 */
object AdLogger {

    private const val TAG = "AdsSdk"

    @JvmStatic
    fun logError() = log(Log.ERROR, "")

    @JvmStatic
    fun error() = log(Log.ERROR, "")

    @JvmStatic
    fun warning() = log(Log.WARN, "")

    @JvmStatic
    fun debug() = log(Log.DEBUG, "")

    @JvmStatic
    fun info(value: Any) = log(Log.INFO, ": $value")

    private fun log(priority: Int, message: String) {
        val caller = Throwable().stackTrace[2]
        Log.println(priority, TAG, caller.className.substringAfterLast('.') + "." + caller.methodName + message)
    }
}
