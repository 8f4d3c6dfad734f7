package com.yandex.mobile.ads.impl

/**
 * The parameters of open-bidding requests; none of its members is called yet.
 */
internal class OpenBiddingParameters
