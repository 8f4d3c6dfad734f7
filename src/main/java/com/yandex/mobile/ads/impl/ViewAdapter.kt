package com.yandex.mobile.ads.impl

/** The views an ad's assets are bound to; provided by the SDK's caller. */
internal interface ViewAdapter
