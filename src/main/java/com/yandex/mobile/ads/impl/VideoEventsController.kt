package com.yandex.mobile.ads.impl

/** Passes the content video's events (its completion) on. */
internal class VideoEventsController
