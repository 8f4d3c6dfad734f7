package com.yandex.mobile.ads.impl

/** Bidding settings of the configuration (SdkConfiguration.biddingSettings). */
class BiddingSettings
