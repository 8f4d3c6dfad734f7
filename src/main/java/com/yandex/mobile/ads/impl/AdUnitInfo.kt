package com.yandex.mobile.ads.impl

/**
 * The ad unit an ad slot loads from.
 */
class AdUnitInfo(val adUnitId: String)
