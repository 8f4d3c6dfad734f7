/*
 * Pairs an AdInfo with a VideoAd for the ad that is playing.
 */
package com.yandex.mobile.ads.impl

internal data class PlayingAdData(
        val playingAdInfo: AdInfo,
        val playingVideoAd: VideoAd
)
