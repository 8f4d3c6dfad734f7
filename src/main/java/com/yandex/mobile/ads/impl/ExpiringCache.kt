/*
 * Holds a limited number of values keyed by parameters, each living for a set time after it is
 * added (one day and five entries by default). Every public method is synchronized on the cache
 * and first drops entries past their expiry, so sizes and lookups reflect only live entries.
 * takeItem hands a value out once and then removes it.
 */
package com.yandex.mobile.ads.impl

import java.util.concurrent.TimeUnit

class ExpiringCache<T : CacheParams, V>(
    private val lifetimeMillis: Long = TimeUnit.DAYS.toMillis(1),
    private val maxSize: Int = 5,
    private val expirationChecker: ExpirationChecker = ExpirationChecker(),
    private val expirationTimestampUtil: ExpirationTimestampUtil = ExpirationTimestampUtil()
) {

    private val items = ArrayList<CachedItem<T, V>>()

    @Synchronized
    fun add(params: T, item: V?) {
        removeExpired()

        // A full cache ignores the new entry rather than evicting an old one.
        if (items.size >= maxSize) {
            return
        }
        items.add(CachedItem(params, item, System.currentTimeMillis() + lifetimeMillis))
    }

    @Synchronized
    fun hasCapacity(): Boolean {
        removeExpired()
        return items.size < maxSize
    }

    @Synchronized
    fun isEmpty(): Boolean {
        removeExpired()
        return items.isEmpty()
    }

    private fun removeExpired() {
        val expiredItems = mutableListOf<CachedItem<T, V>>()

        for (item in items) {
            if (System.currentTimeMillis() > item.expiresAtTimestampMillis) {
                expiredItems.add(item)
            }
        }

        items.removeAll(expiredItems)
    }

    @Synchronized
    fun takeItem(params: T): V? {
        removeExpired()
        val cachedItem = items.firstOrNull { it.getParams() == params } ?: return null
        // An entry stored with a null value is not removed: the call returns null and the entry
        // stays until it expires.
        val item = cachedItem.getItem() ?: return null
        items.remove(cachedItem)
        return item
    }

    data class CachedItem<T : CacheParams, V> (
        private val params: T,
        private val item: V?,
        override val expiresAtTimestampMillis: Long
    ) : Expirable {

        fun getParams() = params

        fun getItem() = item
    }
}
