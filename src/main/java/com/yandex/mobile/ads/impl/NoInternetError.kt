package com.yandex.mobile.ads.impl

/**
 * A request that could not reach the network: its host could not be resolved.
 */
class NoInternetError(message: String?) : NetworkError(message)
