package com.yandex.mobile.ads.impl

/**
 * One analytics event: its name and parameters.
 */
class Report(
    private val eventName: String,
    private val eventParams: Map<String, Any?>,
) {

    fun eventName(): String = eventName

    fun eventParams(): Map<String, Any?> = eventParams
}
