package com.yandex.mobile.ads.impl

/**
 * Gives open-bidding loaders the ready responses of their requests; none of its members is called
 * yet.
 */
class OpenBiddingReadyResponseProvider
