package com.yandex.mobile.ads.impl

/** Reports the errors of ad playback. */
internal class AdErrorReporter
