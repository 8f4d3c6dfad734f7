/*
 * The host, build type and version shown in the debug panel's SDK row.
 */
package com.yandex.mobile.ads.impl

internal data class EnvironmentSnapshot(
    val host: String?,
    val type: String,
    val version: String?,
)
