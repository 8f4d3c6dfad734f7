package com.yandex.mobile.ads.impl

/** A logged request with its response; null when none came. */
data class NetworkDebugEntry(
    val request: RequestLogEntry,
    val response: ResponseLogEntry?,
)
