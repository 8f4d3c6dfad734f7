package com.yandex.mobile.ads.impl

/** The kind of device by its smallest screen width. */
internal enum class DeviceType { PHONE, TABLET }
