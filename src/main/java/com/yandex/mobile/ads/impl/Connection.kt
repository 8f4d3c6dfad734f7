package com.yandex.mobile.ads.impl

import okhttp3.Handshake
import okhttp3.Handshake.Companion.handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import java.net.InetSocketAddress
import java.net.Socket
import java.net.UnknownServiceException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

/**
 * A socket to one server, plain for http and TLS for https. HTTP/1.1: it carries one exchange at a
 * time.
 */
class Connection private constructor(
    internal val socket: Socket,
    private val handshake: Handshake?,
) {

    val isMultiplexed: Boolean = false

    /** The TLS handshake, its peer certificates cleaned to the chain up to a trusted root; null for http. */
    fun handshake(): Handshake? = handshake

    internal companion object {

        /**
         * Connects to [url]'s host: in cleartext only where the [platform] allows it; over TLS
         * with the host name checked and the socket configured by the [platform].
         */
        fun connect(url: HttpUrl, platform: PlatformBase, trustManager: X509TrustManager, timeoutMillis: Int): Connection {
            if (!url.isHttps && !platform.isCleartextTrafficPermitted(url.host)) {
                throw UnknownServiceException("CLEARTEXT communication to ${url.host} not permitted by network security policy")
            }
            val socket = Socket()
            socket.connect(InetSocketAddress(url.host, url.port), timeoutMillis)
            socket.soTimeout = timeoutMillis
            if (!url.isHttps) return Connection(socket, null)

            val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
            val sslSocket = sslContext.socketFactory.createSocket(socket, url.host, url.port, true) as SSLSocket
            sslSocket.sslParameters = sslSocket.sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
            platform.configureSocket(sslSocket, url.host, listOf(Protocol.HTTP_1_1))
            sslSocket.startHandshake()
            val session = sslSocket.session.handshake()
            val chain = platform.createChainCleaner(trustManager).clean(session.peerCertificates, url.host)
            return Connection(sslSocket, Handshake.get(session.tlsVersion, session.cipherSuite, chain, session.localCertificates))
        }
    }
}
