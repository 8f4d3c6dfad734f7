package com.yandex.mobile.ads.impl

/** Handed to the debug panel's view model for the ad unit and network screens; no member is called yet. */
internal class AdUnitsUiMapper
