package com.yandex.mobile.ads.impl

/** Tells when a native ad's video must pause; the SDK's caller provides it. */
internal interface NativeForcePauseObserver
