package com.yandex.mobile.ads.impl

/**
 * The key an [ExpiringCache] item is cached and taken under: keys that are equal find the same item.
 */
interface CacheParams
