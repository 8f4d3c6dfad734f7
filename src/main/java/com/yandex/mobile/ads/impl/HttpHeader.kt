package com.yandex.mobile.ads.impl

/**
 * The HTTP headers the SDK sets or reads, by their names on the wire.
 */
internal enum class HttpHeader(val headerName: String) {
    USER_AGENT("User-Agent"),
}
