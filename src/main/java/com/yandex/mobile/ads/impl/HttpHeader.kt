package com.yandex.mobile.ads.impl

/**
 * The HTTP headers the SDK sets or reads, by their names on the wire. The reward headers come with
 * a rewarded ad: its amount, its type (Base64), the URL that confirms it and whether the ad server
 * grants it itself.
 */
internal enum class HttpHeader(val headerName: String) {
    USER_AGENT("User-Agent"),
    AD_REWARD_AMOUNT("X-Ad-Reward-Amount"),
    AD_REWARD_TYPE("X-Ad-Reward-Type"),
    AD_REWARD_URL("X-Ad-Reward-Url"),
    AD_SERVER_SIDE_REWARD("X-Ad-Server-Side-Reward"),
}
