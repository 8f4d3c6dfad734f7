package com.yandex.mobile.ads.impl

/** Configures an asset's view; the SDK's caller provides it. */
internal interface ViewConfigurator
