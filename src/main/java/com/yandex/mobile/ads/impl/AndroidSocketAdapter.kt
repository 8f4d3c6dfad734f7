/*
 * Android platform layer for TLS sockets on the Dalvik VM at API 29 and above. It hands socket
 * work to whichever available adapter recognises the socket. Providers are probed once at
 * construction and unavailable ones are dropped, so selectedProtocol and configureSocket act on
 * the first matching adapter, or do nothing if none matches.
 */
package com.yandex.mobile.ads.impl

import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class AndroidSocketAdapter : PlatformBase() {
    /**
     * listOfNotNull drops a null result from StandardSocketProvider.create(). List order sets
     * precedence, because callers take the first match.
     */
    private val providers = listOfNotNull<TlsSocketAdapter>(
        StandardSocketProvider.create(),
        ProviderWrapper(SocketProviderFactory.create())
    ).filter { provider -> provider.isAvailable() }

    @SuppressLint("SoonBlockedPrivateApi")
    companion object {

        @SuppressLint("SoonBlockedPrivateApi")
        private val isDalvikSdk29: Boolean = "Dalvik" == System.getProperty("java.vm.name") && Build.VERSION.SDK_INT >= 29

        @JvmStatic
        fun isSupported(): Boolean = isDalvikSdk29
    }

    override fun createChainCleaner(trustManager: X509TrustManager): CertChainCleaner {
        // When CertChainCleaner.create returns null, falls back to a cleaner built from the trust
        // manager's root index.
        return CertChainCleaner.create(trustManager) ?: TrustRootChainCleaner(trustRootIndex(trustManager))
    }

    @SuppressLint("NewApi")
    override fun selectedProtocol(sslSocket: SSLSocket): String? {
        return providers.firstOrNull { platform -> platform.matchesSocket(sslSocket) }?.selectedProtocol(sslSocket)
    }

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        providers.firstOrNull { platform -> platform.matchesSocket(sslSocket) }?.configureSocket(sslSocket, hostname, protocols)
    }

    override fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }
}
