package com.yandex.mobile.ads.impl

/**
 * Checks [Expirable]s against the clock for an [ExpiringCache] (the cache checks its items itself).
 */
class ExpirationChecker
