package com.yandex.mobile.ads.impl

import android.content.Context
import java.io.IOException

/**
 * Loads the OM SDK's service script (the app's asset omsdk-v1.js).
 */
internal class OmSdkJsLoader(context: Context) {

    private val appContext = context.applicationContext

    @Throws(IllegalStateException::class)
    fun loadScript(): String = try {
        appContext.assets.open("omsdk-v1.js").bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        throw IllegalStateException("OM SDK script not loaded", e)
    }
}
