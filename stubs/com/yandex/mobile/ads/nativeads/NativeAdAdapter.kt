// Stand-in for the ad SDK's public native ad (com.yandex.mobile.ads.nativeads): the loaded ad as the
// app's load listener gets it; bound to the app's views, its assets show there.
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.impl.ClickListenerConfigurator
import com.yandex.mobile.ads.impl.NativeAdPrivate
import com.yandex.mobile.ads.impl.NativeAdViewAdapter

class NativeAdAdapter internal constructor(internal val nativeAd: NativeAdPrivate) {

    internal fun bindNativeAd(viewAdapter: NativeAdViewAdapter, clickConfigurator: ClickListenerConfigurator) =
        nativeAd.bindNativeAd(viewAdapter, clickConfigurator)
}
