package com.yandex.mobile.ads.impl

/** Ad quality verification settings of the configuration. */
class AdQualityVerificationConfiguration
