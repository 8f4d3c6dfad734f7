package com.yandex.mobile.ads.impl

/**
 * A reward: an amount of a type.
 */
data class RewardAmount(val amount: Int, val type: String)
