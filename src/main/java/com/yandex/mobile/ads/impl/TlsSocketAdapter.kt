package com.yandex.mobile.ads.impl

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

/**
 * TLS set-up for the sockets of one provider: the server name and the ALPN protocols offered, and
 * the protocol the server selected.
 */
internal interface TlsSocketAdapter {

    fun isAvailable(): Boolean

    fun matchesSocket(sslSocket: SSLSocket): Boolean

    /** The protocol ALPN selected (javax.net.ssl), null when none was. */
    fun selectedProtocol(sslSocket: SSLSocket): String? = sslSocket.applicationProtocol?.ifEmpty { null }

    fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)

    companion object {

        /** ALPN names of the [protocols] ("http/1.1", "h2"); HTTP/1.0 has none. */
        fun alpnProtocols(protocols: List<Protocol>): Array<String> =
            protocols.filter { it != Protocol.HTTP_1_0 }.map { it.toString() }.toTypedArray()
    }
}
