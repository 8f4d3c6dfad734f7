package com.yandex.mobile.ads.impl

import android.content.Context
import android.webkit.WebSettings

/**
 * The user agent the SDK's requests carry: the device's WebView's, the one the ads are shown in.
 * Read once.
 */
internal class UserAgentProvider(context: Context) {

    private val appContext = context.applicationContext

    private val defaultUserAgent: String by lazy { WebSettings.getDefaultUserAgent(appContext) }

    fun getUserAgent(): String = defaultUserAgent
}
