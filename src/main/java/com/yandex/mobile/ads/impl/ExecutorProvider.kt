package com.yandex.mobile.ads.impl

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The SDK's background executor: one daemon thread that runs its tasks in turn.
 */
internal class ExecutorProvider private constructor() {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "ads-executor").apply { isDaemon = true } }

    fun executor(): Executor = executor

    companion object {

        private val provider by lazy { ExecutorProvider() }

        @JvmStatic
        fun getInstance() = provider
    }
}
