package com.yandex.mobile.ads.impl

/**
 * The reward an ad response grants: its amount and type (0 and "" where it has none), the URL that
 * confirms it and whether the ad server grants it itself.
 */
data class RewardData(
    val rewardAmount: RewardAmount?,
    val rewardUrl: RewardUrl?,
    val serverSideReward: Boolean,
) {

    fun getAmount(): Int = rewardAmount?.amount ?: 0

    fun getType(): String = rewardAmount?.type ?: ""

    class Builder {

        private var rewardAmount: RewardAmount? = null
        private var rewardUrl: RewardUrl? = null
        private var serverSideReward = false

        fun setRewardAmount(rewardAmount: RewardAmount?) = apply { this.rewardAmount = rewardAmount }

        fun setRewardUrl(rewardUrl: RewardUrl?) = apply { this.rewardUrl = rewardUrl }

        fun setServerSideReward(serverSideReward: Boolean) = apply { this.serverSideReward = serverSideReward }

        fun build() = RewardData(rewardAmount, rewardUrl, serverSideReward)
    }
}
