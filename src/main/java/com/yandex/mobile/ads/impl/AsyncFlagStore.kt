/*
 * Declares a boolean flag store with synchronous access and suspending loading.
 */
package com.yandex.mobile.ads.impl

interface AsyncFlagStore {
    fun setFlag(isEnabled: Boolean)
    fun getFlag(): Boolean
    suspend fun loadFlag(isEnabledInitial: Boolean): Boolean?
}
