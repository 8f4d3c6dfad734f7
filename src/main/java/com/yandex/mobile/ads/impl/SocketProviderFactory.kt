package com.yandex.mobile.ads.impl

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * The SSL socket factory of the process's default TLS provider.
 */
internal object SocketProviderFactory {

    @JvmStatic
    fun create(): SSLSocketFactory = SSLContext.getDefault().socketFactory
}
