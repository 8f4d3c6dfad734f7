package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The device a video ad plays on, as its trackers report it.
 */
internal class DeviceVideoInfo(context: Context)
