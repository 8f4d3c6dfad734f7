package com.yandex.mobile.ads.impl

/**
 * A part of the SDK waiting for the advertising info AdvertisingInfoManager loads: it hears what
 * the manager hears from its loader.
 */
interface AdvertisingInfoListener : AdvertisingInfoObserver
