package com.yandex.mobile.ads.impl

import java.security.GeneralSecurityException
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.security.auth.x500.X500Principal

/**
 * Cleans a chain against trusted roots ([trustRootIndex], by subject): from the server's
 * certificate, each next one is the certificate that signed the last, until a trusted root signed
 * it; that root ends the chain. Certificates sent that sign nothing on the way are dropped.
 */
internal class TrustRootChainCleaner(
    private val trustRootIndex: Map<X500Principal, List<X509Certificate>>,
) : CertChainCleaner() {

    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        val sent = chain.map { it as X509Certificate }.toMutableList()
        val result = mutableListOf(sent.removeAt(0))
        repeat(MAX_SIGNERS) {
            val last = result.last()
            val root = trustRootIndex[last.issuerX500Principal]?.firstOrNull { last.isSignedBy(it) }
            if (root != null) {
                if (root != last) result += root
                return result
            }
            val signer = sent.firstOrNull { last.isSignedBy(it) }
                ?: throw SSLPeerUnverifiedException("No trusted certificate signed ${last.subjectX500Principal}")
            sent.remove(signer)
            result += signer
        }
        throw SSLPeerUnverifiedException("Certificate chain too long")
    }

    private fun X509Certificate.isSignedBy(signer: X509Certificate): Boolean {
        if (issuerX500Principal != signer.subjectX500Principal) return false
        return try {
            verify(signer.publicKey)
            true
        } catch (e: GeneralSecurityException) {
            false
        }
    }

    private companion object {

        const val MAX_SIGNERS = 9
    }
}
