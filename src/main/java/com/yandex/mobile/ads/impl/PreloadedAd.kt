package com.yandex.mobile.ads.impl

/**
 * An ad loaded ahead of its show: the ad server's response, waiting in the preload cache.
 */
class PreloadedAd(val adResponse: AdResponse<String>)
