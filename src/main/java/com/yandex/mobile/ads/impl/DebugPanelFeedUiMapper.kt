/*
 * Builds three fixed text rows (app, Android, SDK environment) and then one row per adapter, in
 * the adapters' order.
 */
package com.yandex.mobile.ads.impl

/** The main feed's data as the panel's rows. */
internal class DebugPanelFeedUiMapper {

    fun map(data: DebugPanelFeedData): List<ViewUnit> = with(data) {
        listOf(
            ViewUnit.Text("${appInfo.packageName} ${appInfo.versionName}"),
            ViewUnit.Text("${appInfo.androidVersion}, ${appInfo.androidApi}"),
            ViewUnit.Text("SDK ${environment.version} (${environment.type}), host ${environment.host}"),
        ) + adaptersData.adapters.map {
            // For example, a network whose adapter is not in the app reads "<name>: adapter
            // missing".
            ViewUnit.Text("${it.networkName}: " + if (it.isIntegrated) "adapter integrated" else "adapter missing")
        }
    }
}
