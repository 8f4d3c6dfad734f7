package com.yandex.mobile.ads.impl

/**
 * Why a load failed: a code and a description.
 */
data class ErrorInfo(
    val code: Int,
    val description: String,
)
