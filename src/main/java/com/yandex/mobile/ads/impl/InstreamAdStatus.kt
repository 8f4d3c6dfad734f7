package com.yandex.mobile.ads.impl

/** Where one video ad of an instream ad stands. */
enum class InstreamAdStatus { NONE, PLAYING, PAUSED }
