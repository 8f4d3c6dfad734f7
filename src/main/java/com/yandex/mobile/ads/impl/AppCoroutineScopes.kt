package com.yandex.mobile.ads.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppCoroutineScopes {

    /**
     * A scope for the SDK's background work: off the main thread, and one failed task does not
     * cancel the others.
     */
    @JvmStatic
    fun create(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
