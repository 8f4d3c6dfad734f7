package com.yandex.mobile.ads.impl

/** Advertising part of AdvertisingSettings. */
class AdvertisingConfiguration
