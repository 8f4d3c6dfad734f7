package com.yandex.mobile.ads.impl

/** Makes a native ad unit's parts; provided by the SDK's caller. */
internal interface NativeAdFactory
