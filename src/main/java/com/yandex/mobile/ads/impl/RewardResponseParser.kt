/*
 * Reads reward details from a response's headers into RewardData: an amount with its type, a
 * reward URL and a server-side flag. Each header is optional, and a missing or unusable value
 * yields null or false rather than an error.
 */
package com.yandex.mobile.ads.impl

class RewardResponseParser(
    private val base64Decoder: Base64Decoder,
) {

    constructor() : this(Base64Decoder())

    fun parse(networkResponse: NetworkResponse): RewardData {
        val responseHeaders = networkResponse.headers

        val rewardAmount = HeaderUtils.getHeader(responseHeaders, HttpHeader.AD_REWARD_AMOUNT)
            ?.let {
                try {
                    it.toInt()
                } catch (ignore: NumberFormatException) {
                    null
                }
            }
        val rewardTypeBase64 = HeaderUtils.getHeader(responseHeaders, HttpHeader.AD_REWARD_TYPE)
        val rewardType = rewardTypeBase64?.let {
            base64Decoder.decode(it)
        }
        // Both parts are needed: amount "10" with a non-empty decoded type gives RewardAmount(10,
        // type), while "ten" or an empty type leaves the reward null.
        val reward = if (rewardAmount != null
            && rewardType != null
            && rewardType.isNotEmpty()
        ) {
            RewardAmount(rewardAmount, rewardType)
        } else null

        val rewardUrl = HeaderUtils.getHeaders(responseHeaders, HttpHeader.AD_REWARD_URL)
            .firstOrNull()
            ?.takeIf { it.isNotEmpty() }
            ?.let(::RewardUrl)

        // Only "true", in any letter case, sets the flag; other text or no header gives false.
        val serverSideReward = HeaderUtils.getHeader(
            responseHeaders, HttpHeader.AD_SERVER_SIDE_REWARD
        )?.toBoolean() ?: false

        return RewardData.Builder()
            .setRewardAmount(reward)
            .setRewardUrl(rewardUrl)
            .setServerSideReward(serverSideReward)
            .build()
    }

}
