package com.yandex.mobile.ads.impl

/**
 * An ad response that came ready, with the request data: its body and headers.
 */
internal data class ReadyResponse(val body: String, val headers: Map<String, String>)
