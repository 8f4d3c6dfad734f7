package com.yandex.mobile.ads.impl

/**
 * A request that is also the key of the response cached for it ([ResponseCache]): equal only to
 * itself.
 */
abstract class CacheKeyRequest<T>(
    method: String,
    url: String,
    callback: NetworkRequest.ResponseCallback<T>,
) : NetworkRequest<T>(method, url, callback)
