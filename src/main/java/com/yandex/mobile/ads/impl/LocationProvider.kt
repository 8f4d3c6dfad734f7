/*
 * Serves the location from a LocationTaskManager: it is returned only when the manager's current
 * info is valid, and each such read resets the manager's task; otherwise the result is null. Reads
 * are serialized on a lock.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.location.Location

class LocationProvider(
    context: Context,
    locationServicesClassName: String,
    private val locationTaskManager: LocationTaskManager,
) : LocationSource {

    /**
     * Builds the task manager from the same context and class name.
     */
    constructor(
        context: Context,
        locationServicesClassName: String,
    ) : this(
        context = context,
        locationServicesClassName = locationServicesClassName,
        locationTaskManager = LocationTaskManager(context, locationServicesClassName),
    )

    private val lock = Any()

    override val location: Location?
        get() = synchronized(lock) {
            locationTaskManager.locationInfo
                ?.takeIf { it.isValid }
                ?.let { locationInfo ->
                    locationInfo.location.also { locationTaskManager.resetTask() }
                }
        }
}
