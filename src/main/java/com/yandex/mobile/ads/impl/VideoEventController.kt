package com.yandex.mobile.ads.impl

/** Controls a native ad's video events; the SDK's caller provides it. */
internal interface VideoEventController
