package com.yandex.mobile.ads.impl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Process

/**
 * Finds the device's newest last-known location among the enabled providers, when the app holds a
 * location permission, and keeps it until [resetTask]. The fused provider counts only when the
 * location services class [locationServicesClassName] is on the class path.
 */
class LocationTaskManager(
    context: Context,
    private val locationServicesClassName: String,
) {

    private val appContext = context.applicationContext

    private var task: LocationInfo? = null

    val locationInfo: LocationInfo?
        get() = synchronized(this) { task ?: findLocation().also { task = it } }

    fun resetTask() {
        synchronized(this) { task = null }
    }

    private fun findLocation(): LocationInfo {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            return LocationInfo(null)
        }
        val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = locationManager.getProviders(true)
            .filter { it != FUSED_PROVIDER || hasLocationServices() }
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        return LocationInfo(location)
    }

    private fun hasPermission(permission: String) =
        appContext.checkPermission(permission, Process.myPid(), Process.myUid()) ==
            PackageManager.PERMISSION_GRANTED

    private fun hasLocationServices() =
        runCatching { Class.forName(locationServicesClassName) }.isSuccess

    /** A location read; valid when there is one. */
    class LocationInfo(val location: Location?) {

        val isValid: Boolean
            get() = location != null
    }

    private companion object {

        const val FUSED_PROVIDER = "fused"
    }
}
