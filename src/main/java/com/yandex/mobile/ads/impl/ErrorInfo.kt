package com.yandex.mobile.ads.impl

/**
 * Why a load failed: a code and a description. Code 1: the server answered, but not with success;
 * code 2: no answer came.
 */
data class ErrorInfo(
    val code: Int,
    val description: String,
) {

    companion object {

        @JvmStatic
        fun createTimeoutError(error: NetworkTimeoutError) = ErrorInfo(2, "Request timed out: ${error.message}")

        @JvmStatic
        fun createNoInternetError() = ErrorInfo(2, "No internet connection")

        @JvmStatic
        fun createUnknownError(message: String?) = ErrorInfo(2, message ?: "Unknown network error")

        @JvmStatic
        fun createServerError() = ErrorInfo(1, "Server error")

        @JvmStatic
        fun createNetworkError(message: String) = ErrorInfo(1, message)
    }
}
