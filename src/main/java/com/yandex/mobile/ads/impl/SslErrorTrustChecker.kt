/*
 * Decides whether a WebView SSL error may be accepted. It returns true only when four things hold.
 * The SDK configuration is available, library SSL is enabled, the error's certificate converts to
 * X.509, and the trust manager from the context SSL config accepts that certificate. Any other
 * path returns false.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.net.http.SslError
import android.os.Build
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

internal class SslErrorTrustChecker : SslErrorChecker {

    /**
     * Created on first use, and only on the pre-Q path that needs it.
     */
    private val certificateFactoryLazy = lazy {
        CertificateFactory.getInstance("X.509")
    }

    override fun isSslErrorTrusted(context: Context, sslError: SslError): Boolean {
        val adsSdk = AdsSdk.getInstance()
        val settings = adsSdk.getConfiguration(context) ?: return false

        return if (settings.isLibSSLEnabled) {
            // From Android Q (API 29), the platform returns the X.509 certificate directly; older
            // versions convert it through the factory.
            val x509Certificate: X509Certificate? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sslError.certificate.x509Certificate
            } else {
                val certificateFactory = certificateFactoryLazy.value
                sslError.certificate.toX509(certificateFactory)
            }

            if (x509Certificate == null) {
                false
            } else {
                val sslConfigProvider = ContextSslConfig(context)
                val trustManager = TrustManagerProvider.getTrustManager(sslConfigProvider)

                try {
                    // Checks a one-certificate chain with auth type "RSA"; any exception thrown
                    // counts as untrusted.
                    trustManager.checkServerTrusted(arrayOf(x509Certificate), "RSA")
                    true
                } catch (e: Exception) {
                    false
                }
            }
        } else {
            false
        }
    }
}
