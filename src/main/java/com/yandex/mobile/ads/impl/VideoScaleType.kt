package com.yandex.mobile.ads.impl

/** How a video fills its view; the media view's attribute stores the ordinal. */
enum class VideoScaleType { FIT, FILL }
