package com.yandex.mobile.ads.impl

/** Makes the click listeners of an ad's asset views; provided by the SDK's caller. */
internal interface ClickListenerFactory
