package com.yandex.mobile.ads.impl

/**
 * What an ad was requested with: its ad unit.
 */
class AdRequestConfiguration(val adUnitId: String)
