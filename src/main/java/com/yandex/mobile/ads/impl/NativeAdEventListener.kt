package com.yandex.mobile.ads.impl

/** Hears a native ad's events; the SDK's caller provides it. */
internal interface NativeAdEventListener
