// Stand-in for the ad SDK's public com.yandex.mobile.ads.banner.BannerAdEventListener: what a
// banner tells the app about its load.
package com.yandex.mobile.ads.banner

import com.yandex.mobile.ads.common.AdRequestError

interface BannerAdEventListener {

    fun onAdLoaded()

    fun onAdFailedToLoad(error: AdRequestError)
}
