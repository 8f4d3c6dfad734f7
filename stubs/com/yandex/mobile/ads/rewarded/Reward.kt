// Stand-in for the ad SDK's public com.yandex.mobile.ads.rewarded.Reward: the reward a rewarded ad
// grants its user, an amount of a type. The SDK implements it; the app reads it.
package com.yandex.mobile.ads.rewarded

interface Reward {

    fun getAmount(): Int

    fun getType(): String
}
