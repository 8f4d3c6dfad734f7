package com.yandex.mobile.ads.impl

import android.os.Build

internal class DeviceInfoProvider {

    /** The Android release, e.g. "15". */
    fun getAndroidVersion(): String? = Build.VERSION.RELEASE
}
