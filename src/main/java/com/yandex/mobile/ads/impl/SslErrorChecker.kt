package com.yandex.mobile.ads.impl

import android.content.Context
import android.net.http.SslError

/**
 * Decides whether a WebView's SSL error may be passed over.
 */
internal interface SslErrorChecker {

    fun isSslErrorTrusted(context: Context, sslError: SslError): Boolean
}
