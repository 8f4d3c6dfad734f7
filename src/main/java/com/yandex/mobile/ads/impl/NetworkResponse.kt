/*
 * Holds a response's status code, body and single-valued headers.
 */
package com.yandex.mobile.ads.impl

class NetworkResponse(
    val statusCode: Int,
    val body: NetworkBody,
    val headers: Map<String, String>,
)
