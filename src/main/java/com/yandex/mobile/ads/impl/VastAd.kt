package com.yandex.mobile.ads.impl

/**
 * A part of a VAST document that carries tracking URLs (an ad, a creative), grouped by event name.
 */
interface VastAd {

    val trackingUrls: Map<String, List<String>>
}
