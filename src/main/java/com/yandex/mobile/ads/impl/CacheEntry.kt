package com.yandex.mobile.ads.impl

/**
 * The cache entry a preloaded video ad's media file was stored under.
 */
class CacheEntry
