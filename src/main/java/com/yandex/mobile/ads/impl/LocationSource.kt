/*
 * Gives the device's location, or null where none is known.
 */
package com.yandex.mobile.ads.impl

import android.location.Location

interface LocationSource {

    val location: Location?
}
