package com.yandex.mobile.ads.impl

import android.net.http.SslCertificate
import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * The X.509 certificate behind an SslCertificate, for Android before 10 (no getX509Certificate):
 * read from the encoded form SslCertificate.saveState keeps; null when there is none.
 */
internal fun SslCertificate.toX509(certificateFactory: CertificateFactory): X509Certificate? {
    val encoded = SslCertificate.saveState(this).getByteArray("x509-certificate") ?: return null
    return try {
        certificateFactory.generateCertificate(ByteArrayInputStream(encoded)) as X509Certificate
    } catch (e: CertificateException) {
        null
    }
}
