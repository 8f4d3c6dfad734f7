package com.yandex.mobile.ads.impl

/** A mediation network as the debug panel lists it: its name and whether its adapter is in the app. */
internal data class DebugPanelAdapterInfo(
    val networkName: String,
    val isIntegrated: Boolean,
)
