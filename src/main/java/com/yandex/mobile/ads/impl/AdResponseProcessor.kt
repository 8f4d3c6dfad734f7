package com.yandex.mobile.ads.impl

/**
 * Makes the [AdResponse] of an ad server's response, for the configuration's ad type and ad unit:
 * the response data of its body and the reward its headers grant.
 */
internal class AdResponseProcessor<T>(
    private val adConfiguration: AdConfiguration,
    private val volleyNetworkResponseParser: VolleyNetworkResponseParser<T>,
    private val adResponseValidator: AdResponseValidator,
    private val responseUrlProcessor: ResponseUrlProcessor,
    private val rewardResponseParser: RewardResponseParser,
    private val responseRewardMapper: ResponseRewardMapper,
    private val responseMetadataParser: ResponseMetadataParser,
    private val responseSanitizer: ResponseSanitizer,
    private val responseTrackingParser: ResponseTrackingParser,
    private val responseErrorMapper: ResponseErrorMapper,
) {

    fun process(networkResponse: NetworkResponse): AdResponse<T> = AdResponse(
        adConfiguration.adType(),
        adConfiguration.adUnitInfo.adUnitId,
        volleyNetworkResponseParser.parseNetworkResponse(networkResponse),
        rewardResponseParser.parse(networkResponse),
    )
}
