package com.yandex.mobile.ads.impl

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

/**
 * Turns the certificates a server sent into the chain its trust rests on: the server's own first,
 * a trusted root last.
 */
abstract class CertChainCleaner {

    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {

        /** Android's own cleaner for [trustManager]; null where the platform has none for it. */
        @JvmStatic
        fun create(trustManager: X509TrustManager): CertChainCleaner? {
            val extensions = try {
                X509TrustManagerExtensions(trustManager)
            } catch (e: IllegalArgumentException) {
                return null
            }
            return object : CertChainCleaner() {
                override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> = try {
                    extensions.checkServerTrusted(chain.map { it as X509Certificate }.toTypedArray(), "RSA", hostname)
                } catch (e: CertificateException) {
                    throw SSLPeerUnverifiedException(e.message)
                }
            }
        }
    }
}
