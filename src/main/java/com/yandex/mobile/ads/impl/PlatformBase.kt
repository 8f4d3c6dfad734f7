package com.yandex.mobile.ads.impl

import okhttp3.Protocol
import java.security.cert.X509Certificate
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import javax.security.auth.x500.X500Principal

/**
 * What the platform the HTTP stack runs on does for TLS and cleartext. This base is plain JSSE:
 * sockets need no set-up (no ALPN, so no protocol is selected), every host may be reached in
 * cleartext, and certificate chains are cleaned against the trust manager's roots.
 */
open class PlatformBase {

    open fun createChainCleaner(trustManager: X509TrustManager): CertChainCleaner =
        TrustRootChainCleaner(trustRootIndex(trustManager))

    open fun selectedProtocol(sslSocket: SSLSocket): String? = null

    open fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) = Unit

    open fun isCleartextTrafficPermitted(hostname: String): Boolean = true

    /** The trust manager's root certificates by their subject. */
    fun trustRootIndex(trustManager: X509TrustManager): Map<X500Principal, List<X509Certificate>> =
        trustManager.acceptedIssuers.groupBy { it.subjectX500Principal }
}
