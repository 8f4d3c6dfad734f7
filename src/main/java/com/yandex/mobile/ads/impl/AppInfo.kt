/*
 * The app's package and nullable version name, with the Android version and API.
 */
package com.yandex.mobile.ads.impl

internal data class AppInfo(
    val packageName: String,
    val versionName: String?,
    val androidVersion: String,
    val androidApi: String,
)
