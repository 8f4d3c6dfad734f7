package com.yandex.mobile.ads.impl

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * The base of the SDK's ad loaders: [createRequest] makes the ad request for a URL and a query, and
 * the loader hears the request's result or error.
 */
abstract class BaseAdLoader<T>(
    protected val context: Context,
    private val adLoadingPhasesManager: AdLoadingPhasesManager,
    protected val adConfiguration: AdConfiguration,
    private val coroutineScope: CoroutineScope,
) : NetworkRequest.ResponseCallback<T> {

    abstract fun createRequest(url: String, query: String): CacheKeyRequest<T>
}
