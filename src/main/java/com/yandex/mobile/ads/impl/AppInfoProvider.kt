/*
 * Builds an AppInfo that describes the host package and the OS version it runs on.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

internal class AppInfoProvider(
    private val context: Context,
    private val deviceInfoProvider: DeviceInfoProvider,
) {

    fun buildAppInfo(): AppInfo {
        val packageManager = context.packageManager
        // API 33 and above use the PackageInfoFlags overload of getPackageInfo, and older levels
        // use the int form. A flag value of 0 requests no extra data.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            packageManager.getPackageInfo(context.packageName, 0)
        }
        // A null version yields "Android Undefined", and SDK level 34 yields "API 34".
        val androidVersion = "Android ${deviceInfoProvider.getAndroidVersion() ?: "Undefined"}"
        val androidApi = "API ${Build.VERSION.SDK_INT}"
        return AppInfo(
            packageInfo.packageName,
            packageInfo.versionName,
            androidVersion,
            androidApi
        )
    }

}
