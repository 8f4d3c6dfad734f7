/*
 * Checks the report sender against a local HttpServer, plus the URL formatter and the SSL error
 * trust check. Each report test registers a handler on the server, sends through the shared sender
 * instance, and blocks on a queue that both listener callbacks fill. A success and an error
 * therefore come back through the same path. The SSL test sets the global SDK configuration twice,
 * so its assertions depend on the order of those calls.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.net.http.SslCertificate
import android.net.http.SslError
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpStackTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port. Each test instance starts its own server here and
     * stops it after the test.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    /**
     * Holds either a VolleyResponseData or an ErrorInfo. The blocking queue hands results from the
     * callback thread to the test thread.
     */
    private val results = LinkedBlockingQueue<Any>()
    private val listener = object : AdResponseListener<VolleyResponseData> {
        override fun onSuccess(response: VolleyResponseData) = results.put(response)
        override fun onError(error: ErrorInfo) = results.put(error)
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Waits at most 10 seconds; a timeout gives null, and the !! turns that into a test failure.
     */
    private fun send(url: String): Any {
        ReportUrlSender.getOrCreate(context).sendReport(url, listener)
        return results.poll(10, TimeUnit.SECONDS)!!
    }

    @Test
    fun reportArrivesWithUserAgentAndItsResponseReachesTheCallback() {
        val requests = LinkedBlockingQueue<String>()
        // Records the request URI, with its query, and the User-Agent header in one string, so one
        // assertion checks both.
        server.createContext("/track") { exchange ->
            requests.put("${exchange.requestURI} ${exchange.requestHeaders.getFirst("User-Agent")}")
            // The content length 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("ok".toByteArray()) }
        }

        val response = send("http://127.0.0.1:${server.address.port}/track?event=start") as VolleyResponseData

        // poll() needs no wait here, because the handler queued this entry before it sent the
        // response that triggered the callback.
        assertEquals("/track?event=start ${UserAgentProvider(context).getUserAgent()}", requests.poll())
        assertEquals(200, response.statusCode)
        assertEquals("ok", String(response.body))
    }

    @Test
    fun errorResponseAndNoResponseReachTheCallbackAsErrors() {
        // No handler is registered in this test, so the server answers with an error status, which
        // the sender reports as code 1.
        assertEquals(ErrorInfo(1, "Ping error"), send("http://127.0.0.1:${server.address.port}/missing"))
        // The socket is opened on a free port and closed at once, so nothing listens there and the
        // connection itself fails with code 2.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(2, (send("http://127.0.0.1:$closedPort/track") as ErrorInfo).code)
    }

    @Test
    fun urlFormatsAsPathAndQuery() {
        // The scheme and host are dropped, and the path and raw query are kept; %20 stays encoded.
        // A URL with no path gets "/", with or without a query.
        assertEquals("/a/b?c=1&d=%20", UrlFormatter.buildUrlString(URL("https://h.test/a/b?c=1&d=%20")))
        assertEquals("/?c=1", UrlFormatter.buildUrlString(URL("https://h.test?c=1")))
        assertEquals("/", UrlFormatter.buildUrlString(URL("https://h.test")))
    }

    @Test
    fun sslErrorIsTrustedOnlyWithLibSslForACertificateThePlatformTrusts() {
        // Takes the first RSA certificate among the trust manager's accepted issuers as one the
        // platform trusts.
        val root = TrustManagerProvider.getTrustManager(ContextSslConfig(context)).acceptedIssuers
            .first { it.publicKey.algorithm == "RSA" }
        val selfSigned = CertificateFactory.getInstance("X.509")
            .generateCertificate(UNTRUSTED_PEM.byteInputStream()) as X509Certificate
        // Wraps a certificate in an SSL_UNTRUSTED error for a fixed URL and asks the checker
        // whether to trust it.
        fun trusted(certificate: X509Certificate) = SslErrorTrustChecker().isSslErrorTrusted(
            context, SslError(SslError.SSL_UNTRUSTED, SslCertificate(certificate), "https://h.test"))

        // With libSSL on, only the platform-trusted certificate passes. With libSSL off, even that
        // one is rejected.
        AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().setLibSSLEnabled(true).build())
        assertTrue(trusted(root))
        assertFalse(trusted(selfSigned))
        AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().setLibSSLEnabled(false).build())
        assertFalse(trusted(root))
    }

    private companion object {

        /**
         * PEM text of the certificate that no accepted issuer vouches for, parsed above as the one
         * the check must reject.
         */
        const val UNTRUSTED_PEM = """-----BEGIN CERTIFICATE-----
MIIBiDCCAS+gAwIBAgIUGP6T28QWVI9Kn3a/Ff6Qz/RLn78wCgYIKoZIzj0EAwIw
GTEXMBUGA1UEAwwOdW50cnVzdGVkLnRlc3QwIBcNMjYxMjE2MTEzNDM4WhgPMjEy
NjExMjIxMTM0MzhaMBkxFzAVBgNVBAMMDnVudHJ1c3RlZC50ZXN0MFkwEwYHKoZI
zj0CAQYIKoZIzj0DAQcDQgAEb40ta/0wmlBpwdRj+FTHk+SZTLJ/XY/AIEeBbcWx
87KPl9rcFTFnXIpUM+6ozS/zHcB/BxoEjtfgChD8ppl5haNTMFEwHQYDVR0OBBYE
FJ7ZUZVCaQ7kHNPKmlwGPAg3uVOpMB8GA1UdIwQYMBaAFJ7ZUZVCaQ7kHNPKmlwG
PAg3uVOpMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDRwAwRAIgfr/J0BNF
iAiY9T2l8hbQEcydTHNR+BvPeyXkgsOjexwCIHn0uxmD+9+Z2iwbVr6mUrBNPvaV
+KDy5FrqV5Bods7y
-----END CERTIFICATE-----"""
    }
}
