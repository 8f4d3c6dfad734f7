package com.yandex.mobile.ads.impl

/**
 * One load of an ad, as its loader hears it has finished.
 */
internal interface AdLoadController
