package com.yandex.mobile.ads.impl

/**
 * What an ad was requested with: its ad unit and, for instream ads, its page and category.
 */
class AdRequestConfiguration(val adUnitId: String, val pageId: String = "", val categoryId: String = "")
