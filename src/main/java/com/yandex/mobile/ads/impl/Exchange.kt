package com.yandex.mobile.ads.impl

import okhttp3.Headers
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import okio.sink
import okio.source
import java.net.ProtocolException

/**
 * One HTTP/1.1 request and its response on a [Connection]: the request line and headers, the
 * request body, then the response's status line and headers, and its body (by Content-Length,
 * chunked, or up to the end of the connection), after which the connection is closed.
 */
class Exchange(private val connection: Connection) {

    private val sink = connection.socket.sink().buffer()
    private val source = connection.socket.source().buffer()

    fun connection(): Connection = connection

    fun writeRequestHeaders(request: Request) {
        sink.writeUtf8("${request.method} ${UrlFormatter.buildUrlString(request.url.toUrl())} HTTP/1.1\r\n")
        for ((name, value) in request.headers) {
            sink.writeUtf8("$name: $value\r\n")
        }
        sink.writeUtf8("\r\n")
    }

    /** The request body goes straight onto the connection; closing it only flushes. */
    fun createRequestBody(request: Request): Sink = object : ForwardingSink(sink) {
        override fun close() = flush()
    }

    fun flushRequest() = sink.flush()

    fun finishRequest() = sink.flush()

    /**
     * Reads a status line and headers. With [expectContinue], a "100 Continue" gives null: the
     * request body is to be sent now.
     */
    fun readResponseHeaders(expectContinue: Boolean): HttpResponse.Builder? {
        val statusLine = source.readUtf8LineStrict()
        val code = statusLine.split(' ').getOrNull(1)?.toIntOrNull()
            ?: throw ProtocolException("Unexpected status line: $statusLine")
        val headers = Headers.Builder()
        while (true) {
            val line = source.readUtf8LineStrict()
            if (line.isEmpty()) break
            headers.add(line)
        }
        if (expectContinue && code == 100) return null
        return HttpResponse.Builder().code(code).headers(headers.build())
    }

    fun openResponseBody(response: HttpResponse): ResponseBody {
        val content = Buffer()
        val contentLength = HttpResponse.header(response, "Content-Length")?.toLongOrNull() ?: -1L
        val chunked = "chunked".equals(HttpResponse.header(response, "Transfer-Encoding"), ignoreCase = true)
        val noBody = response.code in 100..199 || response.code == 204 || response.code == 304
        when {
            response.request.method == "HEAD" || (noBody && contentLength == -1L && !chunked) -> Unit
            contentLength >= 0L -> source.readFully(content, contentLength)
            chunked -> readChunks(content)
            else -> source.readAll(content)
        }
        connection.socket.close()
        return content.asResponseBody(null, content.size)
    }

    private fun readChunks(content: Buffer) {
        while (true) {
            val sizeLine = source.readUtf8LineStrict()
            val size = sizeLine.substringBefore(';').trim().toLongOrNull(16)
                ?: throw ProtocolException("Unexpected chunk size: $sizeLine")
            if (size == 0L) break
            source.readFully(content, size)
            source.readUtf8LineStrict()
        }
        while (source.readUtf8LineStrict().isNotEmpty()) Unit
    }

    /** Nothing to release: the request went out on the connection's own stream. */
    fun requestDone() = Unit

    /** This connection carries one exchange and closes with its response body. */
    fun noNewExchangesOnConnection() = Unit

    /** Event hooks around reading the response headers; this stack has no event listener. */
    fun responseHeadersStart() = Unit

    fun responseHeadersEnd(response: HttpResponse) = Unit
}
