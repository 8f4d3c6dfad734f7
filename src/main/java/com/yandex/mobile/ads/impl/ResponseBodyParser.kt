package com.yandex.mobile.ads.impl

/**
 * Makes the response data (T) of a response's body; the SDK's caller hands it in.
 */
internal interface ResponseBodyParser<T> {

    fun parse(responseData: VolleyResponseData): T
}
