/*
 * Preloads a view for each asset of an ad response on the default dispatcher and returns the
 * successful views together with the response and its ad info.
 */
package com.yandex.mobile.ads.impl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DivKitPreloader(
    private val divKitViewPreloader: DivKitViewPreloader
) {

    suspend fun preloadViews(adPodData: AdDataHolder): PreloadResult {
        return withContext(Dispatchers.Default) {
            val currentAdPod = adPodData.adResponse()
            // A null asset list yields an empty list, and assets whose preload returns null are
            // dropped.
            val preloadedViews = currentAdPod.assets().orEmpty().mapNotNull { asset ->
                divKitViewPreloader.preload(asset, currentAdPod)
            }
            PreloadResult(adPodData.adResponse(), adPodData.adInfo(), preloadedViews)
        }
    }
}
