/*
 * Holds a fixed timeout in milliseconds and hands it back unchanged.
 */
package com.yandex.mobile.ads.impl

internal class TimeProvider(
    private val timeoutMillis: Long,
) {

    fun timeoutMillis(): Long = timeoutMillis
}
