package com.yandex.mobile.ads.impl

/**
 * One ad break of an instream ad as the ad's response lists it: its type, its position in the content
 * (millis) and the URL of the VAST that holds its ads.
 */
data class AdBreak(val type: String, val position: Long, val vastUrl: String)
