package com.yandex.mobile.ads.impl

/** Tells of an ad's impression events; provided by the SDK's caller. */
internal interface ImpressionEventsObservable
