package com.yandex.mobile.ads.impl

import android.os.Handler
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Tells whether the main thread answers: posts a ping to it and waits on [coroutineDispatcher].
 */
internal class AnrChecker(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val mainHandler: Handler,
) {

    /**
     * Calls [onAnr] when the ping has not run within [thresholdMillis], then waits until it has, so
     * one blocked stretch gives one call.
     */
    suspend fun checkMainThread(thresholdMillis: Long, onAnr: () -> Unit) =
        withContext(coroutineDispatcher) {
            val answered = CompletableDeferred<Unit>()
            mainHandler.post { answered.complete(Unit) }
            if (withTimeoutOrNull(thresholdMillis) { answered.await() } == null) {
                onAnr()
                answered.await()
            }
        }
}
