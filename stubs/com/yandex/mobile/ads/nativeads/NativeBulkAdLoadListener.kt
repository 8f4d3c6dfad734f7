// Stand-in for the ad SDK's public bulk native ad load listener (com.yandex.mobile.ads.nativeads), as the
// app implements it: the ads loaded or why the load failed.
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.common.AdRequestError

interface NativeBulkAdLoadListener {
    fun onAdsLoaded(nativeAds: List<NativeAdWrapper>)

    fun onAdsFailedToLoad(error: AdRequestError)
}
