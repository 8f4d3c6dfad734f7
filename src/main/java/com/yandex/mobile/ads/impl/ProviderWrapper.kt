package com.yandex.mobile.ads.impl

import okhttp3.Protocol
import java.io.IOException
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * TLS set-up for the sockets an SSL provider's [socketFactory] makes (those of their class),
 * through the standard JSSE API: the server name (SNI) and the ALPN protocols in SSLParameters.
 * Unavailable when the factory makes no socket.
 */
internal class ProviderWrapper(private val socketFactory: SSLSocketFactory) : TlsSocketAdapter {

    private val socketClass: Class<*>? by lazy {
        try {
            socketFactory.createSocket().use { it.javaClass }
        } catch (e: IOException) {
            null
        }
    }

    override fun isAvailable(): Boolean = socketClass != null

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = socketClass?.isInstance(sslSocket) == true

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        sslSocket.sslParameters = sslSocket.sslParameters.apply {
            if (hostname != null) serverNames = listOf(SNIHostName(hostname))
            applicationProtocols = TlsSocketAdapter.alpnProtocols(protocols)
        }
    }
}
