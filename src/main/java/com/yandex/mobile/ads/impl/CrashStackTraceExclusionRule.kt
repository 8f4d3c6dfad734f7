package com.yandex.mobile.ads.impl

/**
 * Keeps a crash or ANR out of the reports when its stack trace passes through a class whose name
 * starts with [classNamePrefix].
 */
data class CrashStackTraceExclusionRule(
    val classNamePrefix: String,
) {

    fun matches(stackTrace: Array<StackTraceElement>): Boolean =
        stackTrace.any { it.className.startsWith(classNamePrefix) }
}
