package com.yandex.mobile.ads.impl

/** Keeps the playback status of each ad. */
internal class AdPlaybackStatusStorage
