package com.yandex.mobile.ads.impl

/**
 * Loads responses that are no ads, with the same mapper as [AdResponseLoader] and an error handler.
 */
internal class DefaultResponseLoader(
    private val volleyMapper: VolleyMapper,
    private val responseErrorHandler: ResponseErrorHandler,
)
