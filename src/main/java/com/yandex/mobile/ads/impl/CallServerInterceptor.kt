/*
 * Runs one HTTP exchange on an open connection. It writes the request headers, may wait on an
 * Expect: 100-continue reply before sending the body, then reads the response headers and attaches
 * a body stream. All I/O goes through the chain's exchange in a fixed order: headers, then body,
 * then finishRequest, then reading the response. It also stops reuse of the connection when either
 * side sends Connection: close.
 */
package com.yandex.mobile.ads.impl

import java.io.IOException
import java.net.ProtocolException
import okio.buffer

class CallServerInterceptor(private val forWebSocket: Boolean) : NetworkInterceptor {

    @Throws(IOException::class)
    override fun intercept(chain: InterceptorChain): HttpResponse {
        val exchange = chain.exchange()!!
        val request = chain.request()
        val requestBody = request.body
        val sentRequestMillis = System.currentTimeMillis()
        // Guards responseHeadersStart so it fires at most once, whichever path reads the headers
        // first.
        var invokeStartEvent = true

        exchange.writeRequestHeaders(request)

        var responseBuilder: HttpResponse.Builder? = null
        if (HttpMethod.permitsRequestBody(request.method) && requestBody != null) {
            // Flushes the headers and reads a reply early. A null builder leads to writing the
            // body; a non-null one means a reply came first and the body is skipped.
            if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
                exchange.flushRequest()
                responseBuilder = exchange.readResponseHeaders(true)
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
            if (responseBuilder == null) {
                val bufferedRequestBody = exchange.createRequestBody(request).buffer()
                requestBody.writeTo(bufferedRequestBody)
                bufferedRequestBody.close()
            } else {
                // The announced body was never sent, so a connection that is not multiplexed takes
                // no further exchanges.
                exchange.requestDone()
                if (!exchange.connection().isMultiplexed) {
                    exchange.noNewExchangesOnConnection()
                }
            }
        } else {
            exchange.requestDone()
        }

        exchange.finishRequest()

        if (responseBuilder == null) {
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
        }
        var response = responseBuilder
            .request(request)
            .handshake(exchange.connection().handshake())
            .sentRequestAtMillis(sentRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()
        var code = response.code
        // A 100 Continue was received; read the actual response that follows it
        if (code == 100) {
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
            response = responseBuilder
                .request(request)
                .handshake(exchange.connection().handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
            code = response.code
        }
        exchange.responseHeadersEnd(response)

        // For a WebSocket upgrade answered with 101, the body is left empty instead of being
        // opened from the exchange.
        response = if (forWebSocket && code == 101) {
            response.newBuilder().body(HttpUtils.EMPTY_RESPONSE).build()
        } else {
            response.newBuilder().body(exchange.openResponseBody(response)).build()
        }

        if ("close".equals(response.request.header("Connection"), ignoreCase = true)
            || "close".equals(HttpResponse.header(response, "Connection"), ignoreCase = true)) {
            exchange.noNewExchangesOnConnection()
        }

        // A missing body counts as -1, so only a positive length throws: a 204 with Content-Length
        // 12 fails, while a 204 with no body passes.
        if ((code == 204 || code == 205) && (response.body?.contentLength() ?: -1L) > 0L) {
            throw ProtocolException("HTTP " + code + " had non-zero Content-Length: " +
                    response.body?.contentLength())
        }
        return response
    }

}
