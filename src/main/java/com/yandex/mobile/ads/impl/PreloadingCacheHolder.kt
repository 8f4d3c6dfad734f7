/*
 * Keeps preloaded ads in an expiring cache, keyed by parameters mapped from the request data, and
 * synchronizes every access on the holder. A shared instance lives in the companion, and
 * InstanceProvider creates it lazily, using double-checked locking on a separate lock object.
 */
package com.yandex.mobile.ads.impl

class PreloadingCacheHolder(
    private val preloadingCache: ExpiringCache<CacheKey, PreloadedAd>,
    private val cacheParamsMapper: CacheParamsMapper,
) {

    @Synchronized
    fun cacheItem(
        adRequestData: AdRequestData,
        item: PreloadedAd,
    ) {
        preloadingCache.add(cacheParamsMapper.map(adRequestData), item)
    }

    @Synchronized
    fun getCachedItem(adRequestData: AdRequestData): PreloadedAd? {
        return preloadingCache.takeItem(params = cacheParamsMapper.map(adRequestData))
    }

    @Synchronized
    fun isCacheEmpty(): Boolean {
        return preloadingCache.isEmpty()
    }

    internal companion object {

        const val VERSION = 0

        private var _instance: PreloadingCacheHolder? = null

        val instance: PreloadingCacheHolder?
            get() = _instance

        fun setInstance(cacheHolder: PreloadingCacheHolder) {
            _instance = cacheHolder
        }

        val lock = Any()
    }

    object InstanceProvider {

        val instance: PreloadingCacheHolder
            get() {
                // The unlocked check skips the lock once an instance exists; the second check
                // inside the lock stops two threads from each creating a holder.
                if (PreloadingCacheHolder.instance == null) {
                    synchronized(PreloadingCacheHolder.lock) {
                        if (PreloadingCacheHolder.instance == null) {
                            PreloadingCacheHolder.setInstance(
                                cacheHolder = PreloadingCacheHolder(
                                    preloadingCache = ExpiringCache(),
                                    cacheParamsMapper = CacheParamsMapper(),
                                ),
                            )
                        }
                    }
                }
                // setInstance can replace the holder at any time, so this returns whichever
                // instance is current.
                return requireNotNull(PreloadingCacheHolder.instance)
            }
    }
}
