package com.yandex.mobile.ads.impl

/** Environment part of AdvertisingSettings. */
class EnvironmentConfiguration
