package com.yandex.mobile.ads.impl

/** Hears the events of an ad's elements; the SDK's caller provides it. */
internal interface AdElementsEventsListener
