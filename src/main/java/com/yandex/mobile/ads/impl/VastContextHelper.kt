package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * Makes a VAST ad's tracking events: the events its document lists and, under
 * "viewableImpression", the URLs of its viewable impression.
 */
internal class VastContextHelper(context: Context) {

    /** A copy: later changes to [rawTrackingEvents] do not reach it. */
    fun createTrackingEvents(
        rawTrackingEvents: MutableMap<String, MutableList<String>>,
        viewableImpression: ViewableImpression?,
    ): Map<String, List<String>> {
        val trackingEvents = rawTrackingEvents.mapValuesTo(LinkedHashMap()) { it.value.toList() }
        viewableImpression?.viewableUrls?.takeIf { it.isNotEmpty() }?.let { trackingEvents["viewableImpression"] = it }
        return trackingEvents
    }
}
