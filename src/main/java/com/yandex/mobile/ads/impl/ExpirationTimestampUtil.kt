package com.yandex.mobile.ads.impl

/**
 * Works out expiry moments for an [ExpiringCache] (the cache adds its lifetime itself).
 */
class ExpirationTimestampUtil
