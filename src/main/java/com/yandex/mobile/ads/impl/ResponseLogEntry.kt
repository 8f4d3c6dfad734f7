package com.yandex.mobile.ads.impl

/** A response as logged: when, its status and headers, and the error if the request failed. */
data class ResponseLogEntry(
    val timestamp: Long,
    val statusCode: Int,
    val headers: Map<String, String>,
    val errorMessage: String?,
)
