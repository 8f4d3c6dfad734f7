package com.yandex.mobile.ads.impl

/** Times how long an ad has been rendered; provided by the SDK's caller. */
internal interface RenderedTimer
