/*
 * Exposes reward data through the public Reward interface, with equality and hash code based only
 * on the wrapped data.
 */
package com.yandex.mobile.ads.impl

import com.yandex.mobile.ads.rewarded.Reward

class RewardWrapper(private val rewardData: RewardData) : Reward {

    override fun getAmount() = rewardData.getAmount()

    override fun getType() = rewardData.getType()

    override fun equals(other: Any?) = other is RewardWrapper && other.rewardData == rewardData

    override fun hashCode() = rewardData.hashCode()
}
