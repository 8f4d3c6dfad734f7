package com.yandex.mobile.ads.impl

import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The trust manager certificates are checked with: the platform's, over the roots it trusts.
 */
internal object TrustManagerProvider {

    fun getTrustManager(sslConfig: ContextSslConfig): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
