/*
 * A logged request: its id, method, URL, and optional headers and body.
 */
package com.yandex.mobile.ads.impl

data class RequestLogEntry(
    val id: Long,
    val method: String,
    val url: String,
    val headers: Map<String, String>?,
    val body: String?,
)
