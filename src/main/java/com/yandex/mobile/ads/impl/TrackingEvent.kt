package com.yandex.mobile.ads.impl

/**
 * A VAST <Tracking> entry: the event it is for, the URL fired then and, for "progress" events, the
 * offset at which it fires.
 */
data class TrackingEvent(
    private val eventName: String,
    private val url: String,
    private val offset: TrackingOffset? = null,
) {

    fun getEventName(): String = eventName

    fun getUrl(): String = url

    fun getOffset(): TrackingOffset? = offset
}
