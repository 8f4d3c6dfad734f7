package com.yandex.mobile.ads.impl

/**
 * An SDK event sent to AppMetrica: its name and parameters.
 */
class AppMetricaEvent(
    private val eventName: String,
    private val parameters: Map<String, Any?>,
) {

    fun getEventName(): String = eventName

    fun getParameters(): Map<String, Any?> = parameters
}
