package com.yandex.mobile.ads.impl

import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.IOException
import javax.net.ssl.X509TrustManager
import okhttp3.Request as WireRequest

/**
 * An [HttpStack] over sockets, HTTP/1.1: one connection per request ("Connection: close"), TLS set
 * up by the [platform] and checked by the [trustManager]; [CallServerInterceptor] writes the request
 * and reads the response.
 */
internal class SocketHttpStack(
    private val platform: PlatformBase,
    private val trustManager: X509TrustManager,
    private val timeoutMillis: Int = 10_000,
) : HttpStack() {

    override fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>): HttpResponse {
        val url = request.url.toHttpUrlOrNull() ?: throw HttpStackError("Not an http or https URL: ${request.url}")
        val host = if (url.port == HttpUrl.defaultPort(url.scheme)) url.host else "${url.host}:${url.port}"
        val wireRequest = WireRequest.Builder()
            .url(url)
            .method(request.method, null)
            .headers(additionalHeaders.toHeaders())
            .header("Host", host)
            .header("Connection", "close")
            .build()
        val connection = Connection.connect(url, platform, trustManager, timeoutMillis)
        try {
            return CallServerInterceptor(forWebSocket = false)
                .intercept(InterceptorChain(wireRequest, Exchange(connection)))
        } catch (e: IOException) {
            connection.socket.close()
            throw e
        }
    }
}
