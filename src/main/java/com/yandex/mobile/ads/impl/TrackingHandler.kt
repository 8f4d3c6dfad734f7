package com.yandex.mobile.ads.impl

/** Sends an ad's tracking events; provided by the SDK's caller. */
internal interface TrackingHandler
