/*
 * Holds a tracking URL and its delay.
 */
package com.yandex.mobile.ads.impl

internal class TrackingUrlEntry {

    val trackingUrl: String
    val delay: Long

    constructor(trackingUrl: String, delay: Long) {
        this.trackingUrl = trackingUrl
        this.delay = delay
    }
}
