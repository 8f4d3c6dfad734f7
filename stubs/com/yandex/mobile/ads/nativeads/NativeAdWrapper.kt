// Stand-in for the ad SDK's public wrapper of one native ad of a bulk load (com.yandex.mobile.ads.nativeads).
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.impl.NativeAdPrivate

class NativeAdWrapper internal constructor(internal val nativeAd: NativeAdPrivate)
