package com.yandex.mobile.ads.impl

/** Groups the storages of the ads' state: the ad playing, the ad groups' states, the ads completed. */
internal class AdStateDataController(
    private val adInfoStorage: AdInfoStorage,
    private val adGroupStateStorage: AdGroupStateStorage,
    private val adCompletionStorage: AdCompletionStorage,
) {
    fun adInfoStorage() = adInfoStorage

    fun adGroupStateStorage() = adGroupStateStorage

    fun adCompletionStorage() = adCompletionStorage
}
