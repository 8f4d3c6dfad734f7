/*
 * Instances come only from create, which returns one on Android 10 and up; configureSocket has to
 * run before the socket's handshake for its ALPN list to be offered, and the interface's
 * selectedProtocol reads the server's choice afterwards.
 */
package com.yandex.mobile.ads.impl

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import okhttp3.Protocol
import javax.net.ssl.SSLSocket

/**
 * The platform's own TLS sockets from Android 10 on (android.net.ssl.SSLSockets): session tickets
 * on, ALPN protocols set through SSLParameters.
 */
@SuppressLint("NewApi")
internal class StandardSocketProvider private constructor() : TlsSocketAdapter {

    override fun isAvailable(): Boolean = true

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = SSLSockets.isSupportedSocket(sslSocket)

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        SSLSockets.setUseSessionTickets(sslSocket, true)
        // The sslParameters getter returns a copy, so the edited copy has to be set back on the
        // socket.
        sslSocket.sslParameters = sslSocket.sslParameters.apply {
            applicationProtocols = TlsSocketAdapter.alpnProtocols(protocols)
        }
    }

    companion object {

        /** Null before Android 10. */
        @JvmStatic
        fun create(): TlsSocketAdapter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) StandardSocketProvider() else null
    }
}
