package com.yandex.mobile.ads.impl

/**
 * An ad server's answer to an ad request: the ad type and ad unit it was loaded for, the response
 * data its body parser made (the ad), the reward it grants, the mediation data of an answer that
 * hands the load on to other ad networks, the parameters the server wants on its reports, what
 * the ad was requested with, whether it may open the ad activity and when it loads its images.
 */
class AdResponse<T>(
    private val adType: AdType,
    val adUnitId: String,
    private val responseData: T?,
    val rewardData: RewardData? = null,
    private val mediationData: Any? = null,
    private val reportParameters: Map<String, Any?>? = null,
    private val downloaderEnabled: Boolean = false,
    val adRequestConfiguration: AdRequestConfiguration = AdRequestConfiguration(adUnitId),
    val isAdActivityLaunchDisabled: Boolean = false,
    val loadingType: String? = null,
) {

    fun getAdType(): AdType = adType

    fun getResponseData(): T? = responseData

    fun adData(): T? = responseData

    fun mediationData(): Any? = mediationData

    fun reportParameters(): Map<String, Any?>? = reportParameters

    /** Whether the ad's click target is a file to download rather than a page to open. */
    fun isDownloaderEnabled(): Boolean = downloaderEnabled
}
