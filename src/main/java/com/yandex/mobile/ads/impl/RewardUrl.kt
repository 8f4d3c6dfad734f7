package com.yandex.mobile.ads.impl

/**
 * The URL that confirms a reward.
 */
data class RewardUrl(val url: String)
