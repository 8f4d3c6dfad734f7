package com.yandex.mobile.ads.impl

import android.content.Context

/** A tablet from a 600 dp smallest width, a phone below it. */
internal class DeviceTypeProvider {
    fun deviceType(context: Context) =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) DeviceType.TABLET else DeviceType.PHONE
}
