package com.yandex.mobile.ads.impl

/**
 * A request whose server did not answer in time.
 */
class NetworkTimeoutError(message: String?) : NetworkError(message)
