/*
 * Holds an HTTP response as fixed values made through its Builder. Each setter returns the builder
 * so calls can be chained, and build() hands the builder to the private constructor, which copies
 * every field and requires that a request was set. newBuilder() goes the other way: it fills a
 * fresh builder with this response's values, so a caller can change a few of them and build a new
 * response.
 */
package com.yandex.mobile.ads.impl

import okhttp3.Handshake
import okhttp3.Headers
import okhttp3.Headers.Companion.headersOf
import okhttp3.Request
import okhttp3.ResponseBody

/**
 * A server's response: its status code, headers and body, the request it answers, the TLS
 * handshake (null for http), and when the request went out and the response came in.
 */
class HttpResponse private constructor(builder: Builder) {

    /**
     * build() throws IllegalStateException with "request == null" when the builder never got a
     * request; every other field has a default.
     */
    val request: Request = checkNotNull(builder.request) { "request == null" }
    val code: Int = builder.code
    val headers: Headers = builder.headers
    val body: ResponseBody? = builder.body
    val handshake: Handshake? = builder.handshake
    val sentRequestAtMillis: Long = builder.sentRequestAtMillis
    val receivedResponseAtMillis: Long = builder.receivedResponseAtMillis

    /**
     * The new builder refers to the same request, headers, body and handshake objects as this
     * response; none of them is copied.
     */
    fun newBuilder(): Builder = Builder().also {
        it.request = request
        it.code = code
        it.headers = headers
        it.body = body
        it.handshake = handshake
        it.sentRequestAtMillis = sentRequestAtMillis
        it.receivedResponseAtMillis = receivedResponseAtMillis
    }

    class Builder {
        internal var request: Request? = null
        /**
         * A code of -1 marks one never set, and build() accepts it as it is.
         */
        internal var code = -1
        internal var headers = headersOf()
        internal var body: ResponseBody? = null
        internal var handshake: Handshake? = null
        internal var sentRequestAtMillis = 0L
        internal var receivedResponseAtMillis = 0L

        fun request(request: Request) = apply { this.request = request }

        fun code(code: Int) = apply { this.code = code }

        fun headers(headers: Headers) = apply { this.headers = headers }

        fun body(body: ResponseBody?) = apply { this.body = body }

        fun handshake(handshake: Handshake?) = apply { this.handshake = handshake }

        fun sentRequestAtMillis(sentRequestAtMillis: Long) = apply { this.sentRequestAtMillis = sentRequestAtMillis }

        fun receivedResponseAtMillis(receivedResponseAtMillis: Long) =
            apply { this.receivedResponseAtMillis = receivedResponseAtMillis }

        fun build(): HttpResponse = HttpResponse(this)
    }

    companion object {

        /** The response's last header of that name (case ignored), or null. */
        @JvmStatic
        fun header(response: HttpResponse, name: String): String? = response.headers[name]
    }
}
