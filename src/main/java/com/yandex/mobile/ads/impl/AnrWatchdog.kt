package com.yandex.mobile.ads.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Watches the main thread: every [intervalMillis] it checks that the main thread answers within
 * [thresholdMillis]. A main thread that does not is an ANR, reported with every thread's stack
 * trace unless an exclusion rule matches the main thread's. One watchdog per process, [obtain].
 */
internal class AnrWatchdog private constructor(
    private val intervalMillis: Long,
    private val thresholdMillis: Long,
    private val crashStackTraceExclusionRules: Set<CrashStackTraceExclusionRule>,
    private val coroutineScope: CoroutineScope,
    private val anrChecker: AnrChecker,
    private val anrReporter: AnrReporter,
    private val threadUtils: ThreadUtils,
) {

    private var job: Job? = null

    /** Starts watching; a watchdog already started keeps its one watch. */
    @Synchronized
    fun start() {
        if (job != null) return
        job = coroutineScope.launch {
            while (isActive) {
                delay(intervalMillis)
                anrChecker.checkMainThread(thresholdMillis) { report() }
            }
        }
    }

    private fun report() {
        val traces = threadUtils.allStackTraces()
        val mainTrace = traces[threadUtils.mainThread()] ?: emptyArray()
        if (crashStackTraceExclusionRules.none { it.matches(mainTrace) }) {
            anrReporter.report(traces)
        }
    }

    companion object {

        @Volatile
        private var instance: AnrWatchdog? = null

        private val lock = Any()

        /** The process's watchdog, made with these arguments on the first call. */
        fun obtain(
            intervalMillis: Long,
            thresholdMillis: Long,
            crashStackTraceExclusionRules: Set<CrashStackTraceExclusionRule>,
            coroutineScope: CoroutineScope,
            anrChecker: AnrChecker,
            anrReporter: AnrReporter,
            threadUtils: ThreadUtils,
        ): AnrWatchdog = instance ?: synchronized(lock) {
            instance ?: AnrWatchdog(
                intervalMillis,
                thresholdMillis,
                crashStackTraceExclusionRules,
                coroutineScope,
                anrChecker,
                anrReporter,
                threadUtils,
            ).also { instance = it }
        }
    }
}
