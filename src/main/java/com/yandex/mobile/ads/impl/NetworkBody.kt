package com.yandex.mobile.ads.impl

/**
 * The body of a network response, its bytes as they came.
 */
class NetworkBody(val data: ByteArray)
