package com.yandex.mobile.ads.impl

/**
 * A response as the request queue hands it on: status code, body, headers (one value per name)
 * and whether the status is a success (2xx).
 */
class VolleyResponseData(
    val statusCode: Int,
    val body: ByteArray,
    val headers: Map<String, String>,
    val isSuccess: Boolean,
)
