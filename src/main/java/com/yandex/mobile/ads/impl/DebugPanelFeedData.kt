/*
 * The app, SDK environment and adapter data the main feed is built from.
 */
package com.yandex.mobile.ads.impl

internal data class DebugPanelFeedData(
    val appInfo: AppInfo,
    val environment: EnvironmentSnapshot,
    val adaptersData: DebugPanelAdaptersData,
)
