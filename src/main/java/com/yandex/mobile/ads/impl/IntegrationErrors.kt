package com.yandex.mobile.ads.impl

/**
 * The load errors of an integration or a request the app got wrong (code 2, an invalid request),
 * and of an ad response the SDK cannot use (code 1, an internal error).
 */
internal object IntegrationErrors {

    private const val INTERNAL_ERROR = 1
    private const val INVALID_REQUEST = 2

    fun missingSizeInfo() = invalidRequest("Ad size is not set")

    fun missingAdType() = invalidRequest("Ad type is not set")

    fun missingRequestData() = invalidRequest("Ad request data is not set")

    fun adNotLoadedError() = invalidRequest("Ad is not loaded")

    fun adNotReadyError() = invalidRequest("Ad is not ready")

    fun integrationError(message: String?, reason: String) = invalidRequest("$reason. $message")

    fun nativeResponseParsingError() = AdFetchRequestError(INTERNAL_ERROR, "Native ad response can't be parsed", null)

    private fun invalidRequest(description: String) = AdFetchRequestError(INVALID_REQUEST, description, null)
}
