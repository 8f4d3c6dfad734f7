package com.yandex.mobile.ads.impl

/**
 * Hears how a native ad response was converted: the parsed response, or why it could not be.
 */
internal interface ResponseConverterListener {

    fun onResponseConverted(nativeAdResponse: NativeAdResponse)

    fun onResponseConversionFailed(error: AdFetchRequestError)
}
