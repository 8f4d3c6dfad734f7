package com.yandex.mobile.ads.impl

/** The player the app hands in for instream ads (its ad statuses are tracked beside it). */
interface InstreamAdPlayer
