package com.yandex.mobile.ads.impl

/**
 * One ad slot's configuration: its ad type (null where it was made without one), its ad unit, its
 * size and the request data of its current load, each null (the ad unit "") until the slot is set.
 */
class AdConfiguration(
    val adType: AdType?,
    val sdkEnvironmentModule: SdkEnvironmentModule,
) {

    var adUnitInfo = AdUnitInfo("")

    var sizeInfo: AdRequestConfig? = null

    /** The size the slot is configured with: [sizeInfo]. */
    val configurationSizeInfo: AdRequestConfig?
        get() = sizeInfo

    var requestData: AdRequestData? = null

    fun adType(): AdType = checkNotNull(adType)

    /** The ad unit, by the name reports give it. */
    fun blockId(): String? = adUnitInfo.adUnitId

    fun sizeInfo(): AdRequestConfig? = sizeInfo

    fun getAdRequestData(): AdRequestData? = requestData

    fun getEnvironment(): SdkEnvironmentModule = sdkEnvironmentModule

    /** Where the slot reads the SDK's configuration from. */
    fun configurationProvider(): AdsSdk = AdsSdk.getInstance()
}
