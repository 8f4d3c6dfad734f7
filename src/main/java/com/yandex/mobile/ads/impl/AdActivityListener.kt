package com.yandex.mobile.ads.impl

/**
 * The ad activity's listener the SDK's caller hands to an [AdActivityController].
 */
internal interface AdActivityListener : AdActivityEventListener
