package com.yandex.mobile.ads.impl

/**
 * What an [AdLoader] load comes to, for its listener.
 */
internal class AdLoadResult
