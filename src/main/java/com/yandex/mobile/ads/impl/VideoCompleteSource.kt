package com.yandex.mobile.ads.impl

/**
 * Where an ad's video reports that it has played to its end.
 */
interface VideoCompleteSource {

    fun onVideoComplete()
}
