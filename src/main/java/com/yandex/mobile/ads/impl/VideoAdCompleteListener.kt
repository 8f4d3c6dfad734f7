package com.yandex.mobile.ads.impl

/**
 * Hears that a video ad has played to its end.
 */
interface VideoAdCompleteListener : VideoCompleteListener
