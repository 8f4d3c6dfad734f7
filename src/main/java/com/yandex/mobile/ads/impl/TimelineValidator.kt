package com.yandex.mobile.ads.impl

/** Checks that a content timeline can carry ads. */
internal class TimelineValidator
