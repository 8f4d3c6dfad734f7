package com.yandex.mobile.ads.impl

/**
 * Loads an ad slot's responses: the response data the request queue hands a request becomes an
 * [AdResponse] (its request's parseResponse can be [loadResponse]).
 */
internal class AdResponseLoader<T>(
    private val adConfiguration: AdConfiguration,
    private val responseBodyParser: ResponseBodyParser<T>,
    private val volleyNetworkResponseParser: VolleyNetworkResponseParser<T>,
    private val volleyMapper: VolleyMapper,
    private val adResponseProcessor: AdResponseProcessor<T>,
) {

    fun loadResponse(responseData: VolleyResponseData): AdResponse<T> =
        adResponseProcessor.process(volleyMapper.map(responseData))
}
