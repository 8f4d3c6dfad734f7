package com.yandex.mobile.ads.impl

/**
 * Reads a response's headers by name, case ignored as HTTP does.
 */
internal object HeaderUtils {

    fun getHeader(headers: Map<String, String>, header: HttpHeader): String? =
        headers.entries.firstOrNull { it.key.equals(header.headerName, ignoreCase = true) }?.value

    /** The header's comma-separated values. */
    fun getHeaders(headers: Map<String, String>, header: HttpHeader): List<String> =
        getHeader(headers, header)?.split(',')?.map { it.trim() }.orEmpty()
}
