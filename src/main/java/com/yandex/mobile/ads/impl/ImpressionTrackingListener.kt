package com.yandex.mobile.ads.impl

/** Hears a native ad's tracked impression; the SDK's caller provides it. */
internal interface ImpressionTrackingListener
