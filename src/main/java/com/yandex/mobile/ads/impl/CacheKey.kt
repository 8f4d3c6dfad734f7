package com.yandex.mobile.ads.impl

/**
 * The key a preloaded ad is cached under ([CacheParamsMapper]): equal for requests that ask for the same ad.
 */
data class CacheKey(private val adRequestData: AdRequestData) : CacheParams
