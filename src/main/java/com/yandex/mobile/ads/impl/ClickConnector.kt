package com.yandex.mobile.ads.impl

/** Connects a preloaded design's clicks to its ad; the SDK's caller hands it in. */
internal interface ClickConnector
