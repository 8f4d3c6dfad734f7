package com.yandex.mobile.ads.impl

/** A parsed asset of a native ad response, as the asset parsers hand it out. */
internal typealias NativeAdAsset = Asset<*>
