/*
 * Reads the current environment info from the controller on each call and copies its host,
 * environment type and version into a snapshot.
 */
package com.yandex.mobile.ads.impl

internal class EnvironmentInfoProvider(
    private val environmentController: EnvironmentController
) {
    fun createSnapshot(): EnvironmentSnapshot {
        val environmentInfo = environmentController.getEnvironmentInfo()
        return EnvironmentSnapshot(
            environmentInfo.getHost(),
            environmentInfo.getEnvironmentType(),
            environmentInfo.getVersion()
        )
    }
}
