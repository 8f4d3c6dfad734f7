package com.yandex.mobile.ads.impl

/**
 * The settings of open-bidding requests; none of its members is called yet.
 */
internal class OpenBiddingSettings
